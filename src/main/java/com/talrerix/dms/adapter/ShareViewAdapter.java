/*
 * Binds share entries to a list through BaseQuickAdapter. Each row is built from the layout id
 * given to the constructor and shows the bean's image resource and share title.
 */
package com.talrerix.dms.adapter;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.MainShareBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public  class ShareViewAdapter extends BaseQuickAdapter<MainShareBean,BaseViewHolder> {

    public ShareViewAdapter(int layoutResId, @Nullable List<MainShareBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainShareBean item) {
        helper.setImageResource(R.id.iv_shareimg,item.getImgid());
        helper.setText(R.id.tv_share_title,item.getSharetitle());
    }

}
