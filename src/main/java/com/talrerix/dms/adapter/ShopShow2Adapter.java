/*
 * Binds product cards through BaseQuickAdapter, one convert call per ProductBean. Each card shows
 * the name, the description or a placeholder, the sale price and a struck-through original price.
 * It also shows a square picture sized from the screen width and loaded through ImageUtil.
 */
package com.talrerix.dms.adapter;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.view.qrcode.core.BGAQRCodeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ShopShow2Adapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {
    public ShopShow2Adapter(int layoutResId, @Nullable List<ProductBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, ProductBean item) {
        holder.setText(R.id.tv_title,item.name);
        // An empty or null description shows "暂无描述" (no description yet) instead of a blank line.
        if(TextUtils.isEmpty(item.description)){
            holder.setText(R.id.tv_context,"暂无描述");
        }else {
            holder.setText(R.id.tv_context,item.description);
        }
        holder.setText(R.id.tv_price1,"¥"+item.tradePrice);
        // The strike span covers the whole string, including the "原价:" label.
        String priceVal = "原价:"+item.marketPrice;
        SpannableString spannableString  = new SpannableString(priceVal);
        spannableString.setSpan(new StrikethroughSpan(), 0, priceVal.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.setText(R.id.tv_price2,spannableString);
        ImageView imageView = holder.getView(R.id.iv_img);
        int screenWidth = ViewUtils.getScreenInfo(holder.itemView.getContext()).widthPixels;
        int margin = BGAQRCodeUtil.dp2px(holder.itemView.getContext(), 10);

        // Width and height are both half the screen width minus the margin, which gives a square.
        // For example, on a 1080px screen with a 30px margin each side is 510px. The same margin
        // is then applied as padding, which insets the picture inside that square.
        LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ivLayoutParams.width = screenWidth / 2 - margin;
        ivLayoutParams.height = screenWidth / 2 - margin;
        imageView.setLayoutParams(ivLayoutParams);
        imageView.setPadding(margin, margin, margin, margin);
        ImageUtil.loadingImage(mContext,item.picUrl,imageView);
    }
}
