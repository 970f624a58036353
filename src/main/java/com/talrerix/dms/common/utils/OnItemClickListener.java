package com.talrerix.dms.common.utils;

import android.view.View;

/**
 * Click on one row of a list; position is the row's adapter position.
 */
public interface OnItemClickListener {
    void OnItemClick(View v, int position);
}
