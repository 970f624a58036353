/*
 * Shows a horizontal row of string tabs and marks the selected one with bold text and a colored
 * underline shape. The selection lives in selectPos. It changes either from outside through
 * setSelectPos or when a tab is tapped, and each change redraws every tab. A tap also posts the
 * tapped position on the shared RxBus, so other code can react to the tab switch.
 */
package com.talrerix.dms.gg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.rxbus.RxBus;

import java.util.List;

public class ShopTabAdpter extends RecyclerView.Adapter<ShopTabAdpter.ViewHolder> {

    List<String> datas;
    private Context mContext;
    private int selectPos = 0;

    public ShopTabAdpter(Context context, List<String> data) {
        mContext = context;
        datas = data;

    }

    public void setSelectPos(int pos) {
        selectPos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.good_type_item_horizotal, null));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        // Both views get the tab text, and the underline's background shape changes with the
        // selection.
        holder.name.setText(datas.get(position));

        holder.underLine.setText(datas.get(position));
        if (position == selectPos) {
            holder.name.setTextColor(Color.parseColor("#000000"));
            holder.underLine.setBackground(setShape("#F37020"));
            holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }else {
            holder.underLine.setBackground(setShape("#ffffff"));
            holder.name.setTextColor(Color.parseColor("#3E4045"));
            holder.name.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        }

        // The listener captures this bind's position. Every selection change calls
        // notifyDataSetChanged, so rows are rebound and each gets a listener with its current
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // event id for switching the shop tab
                RxBus.getDefault().post(10094, position);
                selectPos = position;
                notifyDataSetChanged();

            }
        });
    }

    /**
     * Builds a new filled shape on each call, with a 3-pixel corner radius and no stroke.
     */
    private GradientDrawable setShape(String color) {
        int bgcolor = Color.parseColor(color);
        GradientDrawable normal_drawable = new GradientDrawable();
        normal_drawable.setColor(bgcolor);
        normal_drawable.setCornerRadius(3);
        normal_drawable.setStroke(0, 0);
        return normal_drawable;
    }

    @Override
    public int getItemCount() {
        // Reads the list given at construction. There is no setter, so this adapter keeps the same
        // list object.
        return datas.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView underLine;
        View itemView;

        public ViewHolder(View item) {
            super(item);
            itemView = item;
            name = (TextView) item.findViewById(R.id.name);
            underLine = (TextView) item.findViewById(R.id.under_line);
        }
    }
}
