/*
 * Binds SkuItem rows kept in BaseRVAdapter's list, reading the item's public fields directly. The
 * price prefers tradePrice text and falls back to price; the label line shows the gift text or the
 * promotion label and is hidden when there is neither.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.domain.model.SkuItem;

/**
 * Goods rows of the order detail screen: picture, name, spec, unit price and count.
 */
public class OrderDetailGoodsAdapter extends BaseRVAdapter<SkuItem> {

    private final Context context;

    public OrderDetailGoodsAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order_detail_goods, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SkuItem item = getItem(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        ImageUtil.loadImage(context, item.productPic, viewHolder.iv_goods);
        viewHolder.tv_name.setText(item.productName);
        viewHolder.tv_sku.setText(item.skuName);
        // tradePrice is shown as given when non-empty; otherwise price is formatted to two places,
        // e.g. 12.5 becomes "¥12.50".
        viewHolder.tv_price.setText("¥" + (TextUtils.isEmpty(item.tradePrice) ? String.format("%.2f", item.price) : item.tradePrice));
        // e.g. a count of 3 shows as "x3".
        viewHolder.tv_num.setText("x" + item.num);
        // Gifts say so in place of a promotion label.
        String label = "1".equals(item.isGift) ? context.getString(R.string.order_goods_gift) : item.label;
        // Only "1" marks a gift. Visibility is set both ways because holders are reused, so a row
        // without a label must hide what an earlier row showed.
        viewHolder.tv_label.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
        viewHolder.tv_label.setText(label);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods;
        private TextView tv_name;
        private TextView tv_sku;
        private TextView tv_price;
        private TextView tv_num;
        private TextView tv_label;

        ViewHolder(View view) {
            super(view);
            iv_goods = view.findViewById(R.id.iv_goods);
            tv_name = view.findViewById(R.id.tv_name);
            tv_sku = view.findViewById(R.id.tv_sku);
            tv_price = view.findViewById(R.id.tv_price);
            tv_num = view.findViewById(R.id.tv_num);
            tv_label = view.findViewById(R.id.tv_label);
        }
    }
}
