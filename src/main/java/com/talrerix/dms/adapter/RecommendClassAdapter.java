/*
 * Binds a list of RecommendClass items into RecyclerView rows that show a name and a
 * circle-cropped image loaded with Glide. onCreateViewHolder inflates each row and builds a
 * holder. The holder sizes the icon from the screen width and registers itself as the row's click
 * handler. onBindViewHolder then fills in the text and image for the item at that position. Clicks
 * reach the optional listener set through setItemClickListener, which receives the clicked view
 * and its layout position.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.OnItemClickListener;
import com.talrerix.dms.domain.model.RecommendClass;
import com.talrerix.dms.view.GlideCircleTransform;
import com.bumptech.glide.Glide;

public class RecommendClassAdapter extends BaseRVAdapter<RecommendClass> {

    private Context context;

    /**
     * Stays null until setItemClickListener is called, and clicks are ignored while it is null.
     */
    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public RecommendClassAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        RecommendClass reportEntity = getItem(position);
        // The cast holds because onCreateViewHolder only ever returns a RecommendClassViewHolder.
        RecommendClassViewHolder viewHolder = (RecommendClassViewHolder) holder;
        viewHolder.mclass.setText(reportEntity.getName());
        Glide.with(context).load(reportEntity.getImg()).bitmapTransform(new GlideCircleTransform(context)).into(viewHolder.icon);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recommend_class, parent, false);
        return new RecommendClassViewHolder(view);
    }

    class RecommendClassViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView mclass;
        ImageView icon;

        public RecommendClassViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.iv_recommend);
            mclass = (TextView) itemView.findViewById(R.id.tv_description);
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
            params.weight = screenWidth / 4;
            // The height is a quarter of the screen width less 20 pixels, so a screen 1080 pixels
            // wide gives 270 - 20 = 250.
            params.height = screenWidth / 4 - 20;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getLayoutPosition gives the row's position in the current layout at the moment
                // it is tapped.
                itemClickListener.OnItemClick(v, getLayoutPosition());
            }
        }
    }


}
