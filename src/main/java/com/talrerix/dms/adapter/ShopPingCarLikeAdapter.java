/*
 * Feeds a ListView-style widget with product cards, reusing each inflated row through a ViewHolder
 * stored as the view's tag. getView takes the ProductBean at the position and sets its picture,
 * three flag badges, name, description, two prices and a member badge. Rows are recycled, so every
 * branch sets its view explicitly and nothing from the product shown earlier in that row survives.
 * The member badge reads the logged-in user's level from UserCache, so that cache must hold a user
 * whenever the row is drawn for a logged-in session.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.ProductBean;
import com.bumptech.glide.Glide;

import java.util.List;

public class ShopPingCarLikeAdapter extends BaseAdapter {
    List<ProductBean> list;
    Context context;
    public ShopPingCarLikeAdapter(List<ProductBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * Badge per member level, indexed by level minus one: level 1 gives icon_vip, 2 gives
     * icon_svip and 3 gives icon_daili.
     */
    private int[] pics = { R.mipmap.icon_vip,R.mipmap.icon_svip, R.mipmap.icon_daili};
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a fresh row, so it is inflated, every child is looked up once
        // and the holder is kept in the tag. A recycled row just hands back its stored holder.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.shopdetail_2, null);
            holder.like_img = (ImageView) convertView.findViewById(R.id.s_img);
            holder.new_type = (TextView) convertView.findViewById(R.id.new_type);
            holder.type_hot = (TextView) convertView.findViewById(R.id.type_hot);
            holder.tj_type = (TextView) convertView.findViewById(R.id.tj_type);
            holder.like_name = (TextView) convertView.findViewById(R.id.like_name);
            holder.like_gg = (TextView) convertView.findViewById(R.id.like_context);
            holder.like_xj = (TextView) convertView.findViewById(R.id.like_xj);
            holder.like_y = (TextView) convertView.findViewById(R.id.like_y);
            holder.like_sheng = (ImageView) convertView.findViewById(R.id.like_sheng);
            holder.shopCart = convertView.findViewById(R.id.add_car);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The add-to-cart button is hidden on every row of this list.
        holder.shopCart.setVisibility(View.GONE);
        ProductBean productBean  = list.get(position);
        Glide.with(context).load(productBean.picUrl).placeholder( R.mipmap.place_holder).centerCrop().into(holder.like_img);
        // Each flag is "1" for on. The else branches reset the view to GONE so a recycled row of a
        // flagged product does not keep the badge.
        if (productBean.newStatus.equalsIgnoreCase("1")){
            holder.new_type.setVisibility(View.VISIBLE);
        }else {
            holder.new_type.setVisibility(View.GONE);
        }
        if (productBean.hot.equals("1")){
            holder.type_hot.setVisibility(View.VISIBLE);
        }else {
            holder.type_hot.setVisibility(View.GONE);
        }
        if (productBean.upperStatus.equalsIgnoreCase("1")){
            holder.tj_type.setVisibility(View.VISIBLE);
        }else {
            holder.tj_type.setVisibility(View.GONE);
        }

        holder.like_name.setText(productBean.name);
        holder.like_gg.setText(productBean.description);
        // The span covers the last three characters (the whole text if shorter), so in "99.00"
        // only ".00" is drawn at 12dp and "99" keeps the view's size.
        SpannableString spannableString  = new SpannableString(productBean.tradePrice+"");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
        spannableString.setSpan(span,Math.max(0, spannableString.length() - 3),spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.like_xj.setText(spannableString);

        // marketPrice is parsed and formatted to two decimals, so "99" becomes "99.00", and it is
        // then shown struck through.
        String marketPrice = String.format("%.2f",Double.parseDouble(productBean.marketPrice));
        holder.like_y.setText("¥"+marketPrice);
        holder.like_y.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        // This is a plain string comparison. A tradePrice of "99.00" matches "99.00" and hides the
        // old price, but "99" does not match, so the old price stays visible. INVISIBLE keeps its
        // space so the layout does not shift.
        if (productBean.tradePrice.equalsIgnoreCase(marketPrice)){
            holder.like_y.setVisibility(View.INVISIBLE);
        }else {
            holder.like_y.setVisibility(View.VISIBLE);
        }
        //会员价优惠
        if (productBean.enjoyMemberDiscount == 1 && ViewUtils.isLogin(context)){
            int posion =  Integer.valueOf(UserCache.getInstance().getUser().level) ;
            if (posion > 0){
                holder.like_sheng.setImageResource(pics[posion - 1]);
            }else {
                holder.like_sheng.setImageDrawable(null);
            }
        }else {
            holder.like_sheng.setImageDrawable(null);
        }
        return convertView;
    }

    public class ViewHolder{
        ImageView like_img,like_sheng;
        TextView new_type,type_hot,tj_type,like_name,like_gg,like_xj,like_y;
        View shopCart;
    }
}
