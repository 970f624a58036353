/*
 * List adapter that puts each NewsBean's title into tv_title of the layout given to the
 * constructor, over the list handed to BaseQuickAdapter.
 */
package com.talrerix.dms.adapter;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.NewsBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Message list rows showing each message's title.
 */
public class NewsAdapter extends BaseQuickAdapter<NewsBean, BaseViewHolder> {

    public NewsAdapter(int layoutResId, @Nullable List<NewsBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsBean item) {
        helper.setText(R.id.tv_title, item.getNewsTitle());
    }
}
