/*
 * Lists a goods item's SKUs as selectable chips, each labelled by joining the names in its skuAttr
 * JSON array with "+". The position field holds the selected index. A click stores the holder's
 * layout position, reports it to the listener and redraws every row. onBindViewHolder then styles
 * the row at that index as selected. Clicks do nothing while no listener is set, and position
 * starts at 0, so the first SKU shows as selected until another is chosen.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.OnItemClickListener;
import com.talrerix.dms.domain.model.Sku;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsSpecificationAdapter extends BaseRVAdapter<Sku> {

    private Context context;
    private OnItemClickListener listener;
    private int position;

    public GoodsSpecificationAdapter(Context context) {
        this.context = context;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getPosition() {
        return position;
    }

    class SpecificationHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView item;

        public SpecificationHolder(View v) {
            super(v);
            item = v.findViewById(R.id.tv_goods_specification);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // The selection is stored before the listener runs, so the listener can already
                // read it through getPosition. The full redraw afterwards restyles both the old
                // and the new selected row.
                setPosition(getLayoutPosition());
                listener.OnItemClick(v, getLayoutPosition());
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item_goods_specification, parent, false);
        return new SpecificationHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        Sku item = getItem(position);
        SpecificationHolder spechold = (SpecificationHolder) holder;
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // For example [{"name":"Red"},{"name":"XL"}] becomes "Red+XL". Malformed JSON ends the
            // loop, and the label keeps whatever was appended before the error.
            JSONArray jsonArray = new JSONArray(item.getSkuAttr());

            for (int i = 0; i < jsonArray.length(); i++) {
                if (i > 0) {
                    stringBuilder.append("+");
                }
                JSONObject rows_json = jsonArray.getJSONObject(i);
                stringBuilder.append(rows_json.getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        spechold.item.setText(stringBuilder);
        // this.position is the stored selection; the bare position is the row being bound, which
        // shadows the field.
        if (this.position == position) {
            spechold.item.setTextColor(context.getResources().getColor(R.color.white));
            spechold.item.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_goods_specification_selecte));
        } else {
            spechold.item.setTextColor(context.getResources().getColor(R.color.color_111111));
            spechold.item.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_goods_specification_unselecte));
        }
    }
}
