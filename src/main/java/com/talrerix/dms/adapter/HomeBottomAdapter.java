/*
 * Binds SelectForYouBean items into product cards for a grid of two per row. convert sizes each
 * card from the screen width and fills in the title, description and prices. It shows or hides the
 * new, hot and recommend tags and loads the picture with Glide.
 */
package com.talrerix.dms.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.SelectForYouBean;
import com.talrerix.dms.view.qrcode.core.BGAQRCodeUtil;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HomeBottomAdapter extends BaseQuickAdapter<SelectForYouBean, BaseViewHolder> {
    public HomeBottomAdapter(int layoutResId, @Nullable List<SelectForYouBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SelectForYouBean item) {
        LinearLayout llChoose = helper.getView(R.id.ll_choose);
        DisplayMetrics metrics = ViewUtils.getScreenInfo(mContext);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int padding = BGAQRCodeUtil.dp2px(mContext, 5f);
        // Card width is half the screen minus five 5dp paddings. For example, on a 1080px screen
        // where 5dp is 15px, the width is 540 - 75 = 465px.
        params.width = (metrics.widthPixels / 2) - padding * 5;
        llChoose.setLayoutParams(params);
        llChoose.setPadding(padding, padding, padding, padding);

        /*赋值*/
        helper.setText(R.id.tv_title, item.getGoodsname());
        helper.setText(R.id.tv_context, item.getGoodsdesc());
        // Prices here are strings and are shown as given, with "¥" in front; no scaling is
        // applied.
        helper.setText(R.id.tv_price, "¥" + item.tradePrice);


        // Each tag is set in both branches because recycled cards must drop a tag shown for a
        // previous item.
        if (item.isNewState()) {
            helper.setVisible(R.id.tv_state1, true);
        } else {
            helper.setVisible(R.id.tv_state1, false);
        }
        if (item.isHot()) {
            helper.setVisible(R.id.tv_state2, true);
        } else {
            helper.setVisible(R.id.tv_state2, false);
        }
        if (item.isRecommend()) {
            helper.setVisible(R.id.tv_state3, true);
        } else {
            helper.setVisible(R.id.tv_state3, false);
        }
        String price2 = item.marketPrice;
        SpannableString spandel = new SpannableString("¥"+price2);
        // The strikethrough covers the whole text, "¥" included.
        spandel.setSpan(new StrikethroughSpan(), 0, spandel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_price2, spandel);
        // Prices are compared as text ignoring case, so "10" and "10.00" count as different and
        // the struck-through price stays visible.
        if (item.marketPrice.equalsIgnoreCase(item.tradePrice)) {
            helper.itemView.findViewById(R.id.tv_price2).setVisibility(View.GONE);
        } else {
            helper.itemView.findViewById(R.id.tv_price2).setVisibility(View.VISIBLE);
        }
        Glide.with(mContext)
                .load(item.picUrl)
                .fitCenter()
                .placeholder(R.mipmap.index_place_holder)
                .into((ImageView) helper.getView(R.id.iv_img));

    }

}
