package com.talrerix.dms.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.LiveRoom;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Live room cards in a horizontal row: cover picture with a live badge, and the room name.
 */
public class HomeLiveAdapter extends BaseQuickAdapter<LiveRoom, BaseViewHolder> {

    private List<LiveRoom> lists;

    public HomeLiveAdapter(int layoutResId, @Nullable List<LiveRoom> data) {
        super(layoutResId, data);
    }

    /**
     * The rooms of the row. One room gets the whole width; with more, each card is 70% of the
     * screen so the next one shows at the edge.
     */
    public void setLists(List<LiveRoom> lists) {
        this.lists = lists;
    }

    @Override
    protected void convert(BaseViewHolder helper, LiveRoom item) {
        int screenWidth = ViewUtils.getScreenInfo(mContext).widthPixels;
        ViewGroup.LayoutParams params = helper.itemView.getLayoutParams();
        params.width = lists != null && lists.size() > 1 ? (int) (screenWidth * 0.7f) : screenWidth;
        helper.itemView.setLayoutParams(params);

        helper.setText(R.id.tv_name, item.getName());
        ImageView cover = helper.getView(R.id.iv_cover);
        Glide.with(mContext)
                .load(item.getCoverImg())
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .centerCrop()
                .into(cover);
        ImageView liveImg = helper.getView(R.id.live_img);
        Glide.with(mContext).load(R.drawable.live).asGif().into(liveImg);
    }
}
