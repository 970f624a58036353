/*
 * Binds ArticleTopics items into list rows and loads each cover through Glide with rounded
 * corners. The constructor's type picks the mode. A type of 1 shows a choose icon and forwards
 * clicks on it and on the cover to the base adapter's child-click handling. Any other value shows
 * an optional colored label and opens TopicDetailActivity when the cover is tapped.
 */
package com.talrerix.dms.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.TopicDetailActivity;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.talrerix.dms.view.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TopicAdapter extends BaseQuickAdapter<ArticleTopics, BaseViewHolder> {
    private int type = 0;

    public TopicAdapter(int layoutResId, @Nullable List<ArticleTopics> data,int type) {
        super(layoutResId, data);
        this.type = type;
    }

    /**
     * Holds the choose icon of the row bound most recently; each selection-mode bind overwrites
     * it.
     */
    private ImageView ischoose;

    @Override
    protected void convert(final BaseViewHolder holder, final ArticleTopics item) {

        ImageView img_goods = holder.getView(R.id.main_pic);
        holder.setText(R.id.title, item.title); //标题
        // The default corner radius of 8 applies outside selection mode; selection mode replaces
        // it with 3.
        int radius = 8;
        if (type == 1) {
            radius = HuanHourFun1(holder, item);
        }else {
            TextView sale = holder.getView(R.id.sale_icon);
            // Rows are recycled, so the badge is hidden first and shown again only when this item
            // has a label.
            sale.setVisibility(View.GONE);
            if(!TextUtils.isEmpty(item.label)) {
                sale.setVisibility(View.VISIBLE);
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setCornerRadius(5.0f);
                // An empty labelColor falls back to red #FF2222; a non-empty value must be a color
                // string that Color.parseColor accepts, or it throws.
                gradientDrawable.setColor(Color.parseColor(TextUtils.isEmpty(item.labelColor) ? "#FF2222" : item.labelColor));
                sale.setBackgroundDrawable(gradientDrawable);
                sale.setText(item.label);

            }
            img_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(mContext, TopicDetailActivity.class);
                    it.putExtra("topic", item);
                    mContext.startActivity(it);
                }
            });
        }
        // thumbnail(0.3f) first shows a copy at 30% of full size while the full cover loads.
        Glide.with(mContext).load(item.cover).thumbnail(0.3f).crossFade().transform(new GlideRoundTransform(mContext, radius)).into(img_goods);

    }

    // Selection mode: shows the choose state and returns the corner radius for the cover
    private int HuanHourFun1(BaseViewHolder holder, ArticleTopics item) {
        int radius = 3;
        ischoose = holder.getView(R.id.choose_icon);
        if (item.choosed) {
            ischoose.setImageResource(R.mipmap.btn_xuanzhong);
        } else {
            ischoose.setImageResource(R.mipmap.btn_weixuanzhong);
        }
        holder.addOnClickListener(R.id.choose_icon)
                .addOnClickListener(R.id.main_pic);
        return radius;
    }
}
