/*
 * Binds each Navigations item to a grid cell: its name goes to tv_name and Glide loads its icon
 * into iv_icon.
 */
package com.talrerix.dms.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.Navigations;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Home navigation cells: icon above name.
 */
public class HomeGridAdapter extends BaseQuickAdapter<Navigations, BaseViewHolder> {

    public HomeGridAdapter(int layoutResId, @Nullable List<Navigations> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Navigations item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView icon = helper.getView(R.id.iv_icon);
        // Loading and failed icons both show place_holder, so a reused cell does not keep the
        // previous item's picture.
        Glide.with(mContext)
                .load(item.getIcon())
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .into(icon);
    }
}
