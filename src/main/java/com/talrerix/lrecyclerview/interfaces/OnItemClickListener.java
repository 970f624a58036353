/*
 * Callback for a tap on a row, given its view and position.
 */
package com.talrerix.lrecyclerview.interfaces;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
