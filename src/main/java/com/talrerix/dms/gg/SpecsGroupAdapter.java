/*
 * Supplies views for a group of spec labels to CustomAdapter and draws each label in one of three
 * styles. The style is chosen by a parallel list of integers. spec_key gives the text, and hashMap
 * gives the style code at the same index, so hashMap needs at least as many entries as spec_key.
 * Views are reused through a Holder kept in the tag, and backgrounds are built fresh on every
 * bind.
 */
package com.talrerix.dms.gg;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.gg.widgets.CustomAdapter;

import java.util.List;

public class SpecsGroupAdapter extends CustomAdapter {
    private List<Integer> hashMap;
    private LayoutInflater mInflater;
    private Context context;
    private List<String> spec_key;// 键
    public SpecsGroupAdapter(Context context, List<String> spec_key, List<Integer> hashMap) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.spec_key = spec_key;
        this.hashMap = hashMap;

    }

    @Override
    public int getCount() {
        return spec_key.size();
    }

    @Override
    public Object getItem(int position) {
        return spec_key.get(position);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = mInflater.inflate(R.layout.item_specs_group, parent, false);
            holder.tv=convertView.findViewById(R.id.tv);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tv.setText(spec_key.get(position));
        // Code 0 uses one color for both stroke and fill, code 1 uses a separate stroke and fill,
        // and code 2 uses a dashed outline. Any other code sets nothing, so a reused view keeps
        // its previous look.
        switch (hashMap.get(position)){
            case 0:
                holder.tv.setBackgroundDrawable(setShape("#F0F5F7","#F0F5F7"));
                holder.tv.setTextColor(Color.parseColor("#333333"));
                break;
            case 1:
                holder.tv.setBackgroundDrawable(setShape("#FF2222","#ffffff"));
                holder.tv.setTextColor(Color.parseColor("#FF2222"));
                break;
            case 2:
                holder.tv.setBackgroundDrawable(setDashShape("#999999","#ffffff"));
                holder.tv.setTextColor(Color.parseColor("#cccccc"));
                break;

        }


        return convertView;
    }

    /**
     * The first color is the 2-pixel stroke and the second is the fill. The 50-pixel radius rounds
     * the corners.
     */
    private GradientDrawable setShape(String s,String s1) {
        int color = Color.parseColor(s);
        int color1 = Color.parseColor(s1);
        GradientDrawable norma = new GradientDrawable();
        norma.setColor(color1);
        norma.setCornerRadius(50);
        norma.setStroke(2, color);
        return norma;
    }

    /**
     * Takes its arguments in the same order as setShape, but the stroke is dashed with 1-pixel
     * dashes and 1-pixel gaps, and the corners round at 6 pixels.
     */
    private GradientDrawable setDashShape(String s,String s1) {
        int color = Color.parseColor(s);
        int color1 = Color.parseColor(s1);

        GradientDrawable norma = new GradientDrawable();
        norma.setColor(color1);
        norma.setCornerRadius(6);

        norma.setStroke(2, color, 1, 1);
        return norma;
    }

    class Holder {
        private TextView tv;

    }
}
