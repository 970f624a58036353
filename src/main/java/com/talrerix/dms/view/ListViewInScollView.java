/*
 * ListView that measures to the full height of all its rows so it can sit inside a ScrollView.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView for use inside a ScrollView: it measures itself tall enough to show every row.
 */
public class ListViewInScollView extends ListView {

    public ListViewInScollView(Context context) {
        super(context);
    }

    public ListViewInScollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewInScollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by two gives the largest size a measure spec can hold. With
        // AT_MOST, the list sizes itself to its content instead of to the parent's height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
