/*
 * Binds a list of strings to a BaseQuickAdapter layout but sets no view content, so each row shows
 * its layout exactly as inflated.
 */
package com.talrerix.dms.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Home2Adapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public Home2Adapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
    }
}
