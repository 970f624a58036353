/*
 * Callback for item clicks in an AdapterView, giving the view, its position and the row id.
 */
package com.talrerix.dms.gg.widgets;

import android.view.View;
import android.widget.AdapterView;

public interface OnItemClickListener {
    void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
}
