package com.bigkoo.alertview;

/**
 * Stand-in for AlertView 1.0.x: o is the AlertView; position is -1 for the cancel button,
 * otherwise the index in destructive followed by others.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
