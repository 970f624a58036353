/*
 * Binds recommended goods to RecyclerView rows, extending BaseRVAdapter, which supplies getItem.
 * onBindViewHolder calls the base binding, loads the picture marked position 1, then fills the
 * name, the description or a fallback text, and the price of the first sku. It then shows that
 * sku's market price struck through and an out-of-stock marker when total stock is zero. A goods
 * item with no skus gets empty price texts and the marker, and returns early. Tapping a row opens
 * CommodityDetailsActicvity with the item's ids as "goodsId".
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.common.utils.GoodsPriceUitls;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.OnItemClickListener;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.ShopPictrue;
import com.talrerix.dms.domain.model.Sku;

import java.util.List;

public class RecommendAdapter extends BaseRVAdapter<Goods> {

    private Context context;
    private OnItemClickListener itemClickListener;

    public RecommendAdapter(Context context) {
        super();
        this.context = context;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the RecyclerView's layout
        // params without adding the view twice.
        View view = LayoutInflater.from(context)
                .inflate(R.layout.item_recommend, parent, false);
        return new RecommendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base class binding runs first, before the row fields are filled.
        super.onBindViewHolder(holder, position);
        Goods goods = getItem(position);
        RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
        List<ShopPictrue> pics = goods.getPics();
        // Only pictures whose position is 1 are loaded into the icon; other pictures are skipped.
        for (ShopPictrue pictrue : pics) {
            if (pictrue.getPosition() == 1) {
                ImageUtil.loadImage(context, pictrue.getPicUrl(), viewHolder.icon);
            }
        }
        viewHolder.name.setText(goods.getGoodsname());
        // TextUtils.isEmpty treats both null and "" as missing, so either shows the fallback text.
        if (TextUtils.isEmpty(goods.getGoodsdesc())) {
            viewHolder.message.setText("暂无介绍");
        } else {
            viewHolder.message.setText(goods.getGoodsdesc());
        }
        double maxPrice = 0;
        for (Sku sku : goods.getSkus()) {
            if (sku.getUniformprice() > maxPrice) {
                maxPrice = sku.getUniformprice();
            }

        }

        // The shown price comes from the first sku alone through GoodsPriceUitls.returnPrice,
        // formatted to two decimals, so a result of 12.5 shows as ¥12.50.
        if (goods.getSkus().size() > 0) {
            double uniformprice = goods.getSkus().get(0).getUniformprice();
            if (goods.getSkus().get(0).getMinPrice() == null||goods.getSkus().get(0).getMaxPrice()==null) {
                viewHolder.price.setText("¥"+String.format("%.2f",GoodsPriceUitls.returnPrice(goods.getSkus().get(0))));
            } else {


                viewHolder.price.setText("¥"+String.format("%.2f",GoodsPriceUitls.returnPrice(goods.getSkus().get(0))));
            }
        }else
        {
            // Without skus there is no first sku to read, so the texts are cleared, the marker is
            // shown and the method returns before the get(0) calls below.
            viewHolder.price.setText("");
            viewHolder.tv_discount.setText("");
            viewHolder.tv_stock.setVisibility(View.VISIBLE);
            return;
        }
        // Example: a market price of 99 gives the label with 99.00, struck through from its first
        // to its last character.
        String orPrice="原价:"+String.format("%.2f",goods.getSkus().get(0).getMarketprice());
        SpannableString spannableString = new SpannableString(orPrice);
        StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either end of the span from being struck
        // through.
        spannableString.setSpan(strikethroughSpan, 0, orPrice.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        viewHolder.tv_discount.setText(spannableString);

        // Stock is summed over all skus, so skus with 0 and 3 give 3 and hide the marker, while
        // only a total of 0 shows it.
        int  stock=0;
        for(int i=0;i<goods.getSkus().size();i++){
            stock=stock+ goods.getSkus().get(i).getStocknum();
        }
        if(stock==0){
            viewHolder.tv_stock.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tv_stock.setVisibility(View.GONE);
        }


    }


    /**
     * The holder caches the row's views and handles row clicks itself.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView name;
        TextView tv_discount;
        TextView price;
        ImageView icon;
        TextView message;
        ImageView  tv_stock;

        public RecommendViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_recommend_name);
            price = (TextView) itemView.findViewById(R.id.tv_recommend_price);
            tv_discount = (TextView) itemView.findViewById(R.id.tv_discount);
            icon = (ImageView) itemView.findViewById(R.id.iv_recommend_icon);
            tv_stock= (ImageView)itemView.findViewById(R.id.tv_stock);
            message = (TextView) itemView.findViewById(R.id.tv_recommend_message);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getLayoutPosition gives the row's position in the current layout, which is used to
            // look up the goods item whose ids go into the "goodsId" extra.
            int position = getLayoutPosition();
            Intent intent = new Intent(context, CommodityDetailsActicvity.class);
            intent.putExtra("goodsId", getItem(position).getIds());
            context.startActivity(intent);
        }
    }
}
