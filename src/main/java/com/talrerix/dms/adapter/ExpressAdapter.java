/*
 * Binds Express entries to item views, loading each entry's icon URL with Glide and showing its
 * name.
 */
package com.talrerix.dms.adapter;

import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.model.Express;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ExpressAdapter extends BaseQuickAdapter<Express,BaseViewHolder>{

    public ExpressAdapter(int layoutResId, @Nullable List<Express> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Express item) {
        // Shows the default image until the icon has loaded, then fades the loaded icon in.
        Glide.with(mContext)
                .load(item.icon)
                .placeholder(R.drawable.hd_default_image)
                .crossFade()
                .into((ImageView) helper.getView(R.id.express_icon));
        helper.setText(R.id.tv_realname, item.getName());
    }

}
