package com.talrerix.dms.gg.widgets;

import android.widget.BaseAdapter;

/**
 * Adapter of a CustomListView. Item clicks go to the listener set here.
 */
public abstract class CustomAdapter extends BaseAdapter {

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }
}
