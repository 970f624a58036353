/*
 * Shows each string in the list as a tag, putting its text unchanged into the row's tag_text view.
 */
package com.talrerix.dms.adapter;

import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DetailsFragmentTagItemAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    private List<String> lists;
    public DetailsFragmentTagItemAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
        this.lists = data;
    }


    @Override
    protected void convert(BaseViewHolder helper, String items) {
        RelativeLayout tagItem = helper.getView(R.id.tag_item);
        TextView tagText = helper.getView(R.id.tag_text);
        tagText.setText(items);
    }

    /**
     * Replaces only this adapter's own reference to the list. It does not trigger a refresh.
     */
    public void setLists(List<String> lists) {
        this.lists = lists;
    }
}
