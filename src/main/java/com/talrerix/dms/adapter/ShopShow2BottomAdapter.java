/*
 * Binds product cards through BaseQuickAdapter, where convert fills one ProductBean's name,
 * description, prices, sales count, tip, live marker, picture and member badge. The member badge
 * reads the user's level from UserCache. Taps on the add_car button are registered with the
 * adapter, so a child-click listener set on it receives them.
 */
package com.talrerix.dms.adapter;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.ProductBean;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.math.BigDecimal;
import java.util.List;

public class ShopShow2BottomAdapter extends BaseQuickAdapter<ProductBean, BaseViewHolder> {

    public ShopShow2BottomAdapter(int layoutResId, @Nullable List<ProductBean> data) {
        super(layoutResId, data);
    }
    /**
     * Badge per member level, indexed by level minus one: 1 gives icon_vip, 2 gives icon_svip and
     * 3 gives icon_daili.
     */
    private int[] pics = { R.mipmap.icon_vip,R.mipmap.icon_svip,R.mipmap.icon_daili};

    @Override
    protected void convert(BaseViewHolder helper, ProductBean item) {
        helper.setText(R.id.like_name,item.name);
        // Without a description, the name fills both the title and the subtitle line.
        if (!TextUtils.isEmpty(item.description)){
            helper.setText(R.id.like_context, item.description);
        }else {
            helper.setText(R.id.like_context, item.name);
        }
        // For "1280.50", only ".50" is drawn at 12dp.
        SpannableString spannableString  = new SpannableString(item.tradePrice+"");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(span,Math.max(0, spannableString.length() - 3),spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.like_xj, spannableString);
        String marketPrice = String.format("%.2f",Double.parseDouble(item.marketPrice));
        TextView tempview = helper.getView(R.id.like_y);
        tempview.setText("¥"+marketPrice);
        tempview.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        // Compares the raw tradePrice string to the two-decimal formatted market price. Equal
        // strings hide the struck price but keep its space.
        if (item.tradePrice.equalsIgnoreCase(marketPrice)){
            tempview.setVisibility(View.INVISIBLE);
        }else {
            tempview.setVisibility(View.VISIBLE);
        }
        // Counts of five or more characters are shown in units of 万 (ten thousand), so "12345"
        // becomes 1.2345 before DecimalUtils.wodecimal formats it. Shorter counts such as "980"
        // print as "已售980件". Only the length test trims the string.
        if (item.productTotalSaleCount.trim().length() >= 5){
            double count = new BigDecimal(item.productTotalSaleCount).doubleValue()/10000;
            helper.setText(R.id.te_yishou, "已售" + DecimalUtils.wodecimal(count) + "万件");
        }else {
            helper.setText(R.id.te_yishou,"已售"+item.productTotalSaleCount+"件");
        }


        // The tip line is set to GONE when the tip is null or empty, so the row collapses.
        if (item.tip !=null && item.tip.length()>0){
            helper.setText(R.id.vip_tips,item.tip);
            helper.getView(R.id.vip_tips).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.vip_tips).setVisibility(View.GONE);
        }

        // The animated live marker needs a liveId and a non-empty path.
        if (item.liveId !=null && item.path !=null && item.path.length()>0){
            Glide.with(mContext).load(R.drawable.live).asGif().into((ImageView) helper.getView(R.id.live_img));
            helper.getView(R.id.live_img).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.live_img).setVisibility(View.GONE);
        }

        Glide.with(mContext).load(item.picUrl).placeholder( R.mipmap.place_holder).crossFade().dontAnimate().into((ImageView) helper.getView(R.id.s_img));
        //会员价优惠
        if (item.enjoyMemberDiscount == 1 && ViewUtils.isLogin(mContext)){
            int posion =  Integer.parseInt(UserCache.getInstance().getUser().level) ;
            if (posion > 0){
                helper.setImageResource(R.id.like_sheng, pics[posion - 1]);
            }else {
                helper.setImageDrawable(R.id.like_sheng,null);
            }
        }else {
            helper.setImageDrawable(R.id.like_sheng,null);
        }
        // Registers add_car so that taps on it are reported through the adapter's child-click
        // listener.
        helper.addOnClickListener(R.id.add_car);
    }
}
