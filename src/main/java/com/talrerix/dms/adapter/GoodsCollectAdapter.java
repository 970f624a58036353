/*
 * Shows the user's collected goods in a RecyclerView, one row per CollectGoodBean with name,
 * picture, badges, sales count, prices and member-level icon. updateData replaces the whole list,
 * and getItemCount and onBindViewHolder read from it. Tapping a row opens the commodity details
 * screen for that goods id. Tapping the cancel button asks for confirmation, stores the bean in
 * canceled and posts a cancel request. A success response removes that bean from the list and
 * redraws it, and the server's message is toasted after every parsed response.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.CollectGoodBean;
import com.talrerix.dms.domain.model.User;
import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GoodsCollectAdapter extends RecyclerView.Adapter<GoodsCollectAdapter.ItemHolder>{
    Context context;
    List<CollectGoodBean> datas = new ArrayList<>();
    /**
     * Badge icons indexed by user level minus one, so level 1 picks the first icon and level 3 the
     * last.
     */
    private int[] pics = {R.mipmap.icon_vip,R.mipmap.icon_svip,R.mipmap.icon_daili};
    public GoodsCollectAdapter(Context context) {
        this.context=context;
    }
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the inflater does not apply layout parameters declared
        // on the row's root view.
        View view = LayoutInflater.from(context).inflate(R.layout.item_good_collect,null);
        ItemHolder holder = new ItemHolder(view);
        return holder;
    }

    /**
     * Keeps the caller's list object itself, so a later removal after a successful cancel changes
     * that same list; notifyDataSetChanged redraws every row.
     */
    public void updateData(List<CollectGoodBean> datas){
        this.datas=datas;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, final int position) {
        final CollectGoodBean bean = datas.get(position);
        holder.productName.setText(bean.name);
        Glide.with(context).load(bean.converUrl).centerCrop().thumbnail(0.1f).crossFade().into(holder.pic);
        holder.cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog with a single extra option, "取消收藏"; only index 0, that
                // option, triggers the cancel request below.
                new AlertView("提示", "确定要取消收藏该商品吗？","再想想", new String[]{"取消收藏"}, null, context, AlertView.Style.Alert, new OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position1) {
                        if (position1 == 0) {
                            canceled=bean;
                            cancelFavoriteGood(bean.id, "1");
                            // The request captures this field when sent, so its response removes
                            // the bean it was sent for.
                        }

                    }
                }).show();

            }
        });
        // Each badge is set in both branches because rows are recycled: a view shown for one bean
        // must be hidden again when the row is reused for another.
        if (bean.hot.equals("1")){
            holder.type_hot.setVisibility(View.VISIBLE);
        }else {
            holder.type_hot.setVisibility(View.GONE);
        }
        if (bean.starStatus==1){
            holder.tj_type.setVisibility(View.VISIBLE);
        }else {
            holder.tj_type.setVisibility(View.GONE);
        }
        if (bean.newStatus==1){
            holder.new_type.setVisibility(View.VISIBLE);
        }else {
            holder.new_type.setVisibility(View.GONE);
        }
        // Sales of 10000 or more are shown in units of ten thousand: 25000 becomes 2.5, which
        // DecimalUtils.wodecimal formats before "万件" is appended. Smaller counts are shown as they
        // are.
        if (bean.firstSku.skuSales>=10000){
            holder.te_yishou.setText("已售"+DecimalUtils.wodecimal(new BigDecimal(bean.firstSku.skuSales).doubleValue()/10000)+"万件");
        }else {
            holder.te_yishou.setText("已售"+bean.firstSku.skuSales+"件");
        }

        // Falls back to the product name when the bean has no description.
        if (TextUtils.isEmpty(bean.description)){
            holder.like_context.setText(bean.name);
        }else {
            holder.like_context.setText(bean.description);
        }
        // Prices are held in hundredths and divided by 100, so 1999 formats as "19.99". The span
        // then shrinks the last three characters, ".99", to 12dp.
        SpannableString ss = new SpannableString(String.format("%.2f",bean.firstSku.tradePrice/100.0));
        ss.setSpan(new AbsoluteSizeSpan(12, true), ss.length() - 3, ss.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.like_xj.setText(ss);
        String s = String.format("%.2f", bean.firstSku.marketPrice / 100.0);
        holder.like_y.setText("¥"+s);
        // The original price is drawn struck through, to set it apart from the trade price.
        holder.like_y.setPaintFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // INVISIBLE rather than GONE, so the row keeps its layout when the original price equals
        // the trade price.
        if(bean.firstSku.tradePrice==bean.firstSku.marketPrice){
            holder.like_y.setVisibility(View.INVISIBLE);
        }else{
            holder.like_y.setVisibility(View.VISIBLE);
        }
        // The level icon shows only when the goods offer a member discount and a user is logged
        // in. Level 0, or either condition failing, clears the image so a recycled row shows no
        // stale icon.
        if (bean.enjoyMemberDiscount==1 && ViewUtils.isLogin(context)) {
            int level = Integer.valueOf(UserCache.getInstance().getUser().level);
            if (level>0){
                holder.like_sheng.setImageResource(pics[level-1]);
            }else {
                holder.like_sheng.setImageDrawable(null);
            }
        } else {
            holder.like_sheng.setImageDrawable(null);
        }



        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the details screen, passing the bean's id under the "goodsId" extra.
                Intent intent = new Intent(context, CommodityDetailsActicvity.class);
                intent.putExtra("goodsId",bean.id);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }
    /**
     * Looks up every row view once when the holder is created. add_car is hidden here, so the
     * add-to-cart area never shows in this list.
     */
    class ItemHolder extends RecyclerView.ViewHolder{
        ImageView pic,cancelBtn,like_sheng;
        TextView productName,te_yishou;
        LinearLayout add_car,Lin_context;
        View itemView;
        TextView new_type, type_hot, tj_type, like_context, like_xj, like_y;
        public ItemHolder(View itemView) {
            super(itemView);
            this.itemView=itemView;
            cancelBtn=itemView.findViewById(R.id.cancel_btn);
            productName=itemView.findViewById(R.id.good_name);
            pic=itemView.findViewById(R.id.good_pic);
            add_car = (LinearLayout) itemView.findViewById(R.id.add_car);
            add_car.setVisibility(View.GONE);

            new_type = (TextView) itemView.findViewById(R.id.new_type);
            type_hot = (TextView) itemView.findViewById(R.id.type_hot);
            tj_type = (TextView) itemView.findViewById(R.id.tj_type);
            like_context = (TextView) itemView.findViewById(R.id.like_context);
            like_xj = (TextView) itemView.findViewById(R.id.like_xj);
            like_y = (TextView) itemView.findViewById(R.id.like_y);
            like_sheng = (ImageView) itemView.findViewById(R.id.like_sheng);
            Lin_context = (LinearLayout) itemView.findViewById(R.id.Lin_context);
            te_yishou = (TextView) itemView.findViewById(R.id.te_yishou);

        }
    }
    /**
     * Bean chosen in the confirmation dialog; cancelFavoriteGood copies it when sending so its
     * response knows which bean to remove.
     */
    CollectGoodBean canceled;
    /**
     * Posts the cancel request with phone, token, device and version headers, and with type and
     * favoriteIds as form parameters. The phone header is empty when no user is cached or the
     * user's cellphone is empty.
     */
    private void cancelFavoriteGood(String favoriteIds,String type){
        User user = UserCache.getInstance().getUser();
        final CollectGoodBean target = canceled;
        // Reads the stored token, or "" when none is saved.
        String token= SPUtils.getObject("token","");
        OkHttpUtils.post()
                .url(ApiConfig.cancel_favorite)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token",token)
                .addHeader("device","android")
                .addHeader("version","3.0")
                .addParams("type",type)
                .addParams("favoriteIds",favoriteIds)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a failed request the error is only logged; the list and the row stay
                        // as they were.
                        Log.e("wh","==="+e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject object = JSON.parseObject(response);
                        // Code 1 counts as success: the captured bean is removed with
                        // List.remove(Object), which matches by equals. Any other code leaves the
                        // list unchanged.
                        if (object.getInteger("code")==1){
                            datas.remove(target);
                            notifyDataSetChanged();
                        }
                        // The server's message is toasted for every parsed response, success or
                        // not.
                        ViewUtils.showToastError(object.getString("message"));
                    }
                });
    }
}
