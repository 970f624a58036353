/*
 * Lists plain strings, writing each one into the tv_search_item text view of the row layout passed
 * to the constructor.
 */
package com.talrerix.dms.adapter;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SearchListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchListAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_search_item, item);
    }
}
