/*
 * Shows one specification group's values as grid cells and colours each cell from the selected
 * value, which it gets from the parent SpecificationsAdapter through setAdapter. A cell tap does
 * not change this adapter; it stores the value in the parent and refreshes the parent. The parent
 * then rebinds every row and passes the new selection back down to each grid. The grid colouring
 * compares values against the attribute lists in skuAttr_list.
 */
package com.talrerix.dms.specificationsadpter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrerix.dms.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpeGridAdapter extends BaseAdapter {
    Context context;
    List<String> list;
    ArrayList<HashMap<String, List<String>>> skuAttr_list;
    private String clickContent = "";
    private SpecificationsAdapter parentAdapter;

    public SpeGridAdapter(List<String> list, Context context, ArrayList<HashMap<String, List<String>>> skuAttr_list,
                          SpecificationsAdapter parentAdapter) {
        this.list = list;
        this.context = context;
        this.skuAttr_list = skuAttr_list;
        this.parentAdapter = parentAdapter;
    }

    public void setAdapter(List<String> list,String clickContent) {
        this.list = list;
        this.notifyDataSetChanged();
        this.clickContent = clickContent;
    }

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
    public View getView(int i, View convertView, ViewGroup parent) {
        ViewHoder vh;
        if (convertView == null) {
            vh = new ViewHoder();
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_item,null) ;
            vh.name = (TextView) convertView.findViewById(R.id.name);
            vh.Lin_l = (LinearLayout) convertView.findViewById(R.id.Lin_l);
            // Keeps the layout's original background as a ConstantState so that each bind can
            // start from a fresh copy of it. Without this, a recycled cell would keep the colour
            // it got for an earlier position.
            vh.defaultBg = vh.name.getBackground() != null ? vh.name.getBackground().getConstantState() : null;
            convertView.setTag(vh);
        } else {
            vh = (ViewHoder) convertView.getTag();
        }
        vh.name.setText(list.get(i));
        // Resets the background before the colour checks below, so only the current position's
        // state decides the colour.
        vh.name.setBackground(vh.defaultBg != null ? vh.defaultBg.newDrawable() : null);
        // A new listener is made on every bind so that a recycled view reports its current
        // position, not the one it was first inflated for.
        vh.Lin_l.setOnClickListener(new onsa(i,vh.Lin_l));

        List<String> spuSkuAttrList = new ArrayList<>();
        if(!TextUtils.isEmpty(clickContent)){
            // the last attribute list of the last map is used
            for (HashMap<String, List<String>> attr : skuAttr_list) {
                for (String key : attr.keySet()) {
                    spuSkuAttrList = attr.get(key);
                }
            }
            // Greys out cells whose value is missing from the list that holds the selection.
            // Example: the list is ["Red","M"] and the selection is "Red". The cell "Blue" is
            // greyed, and the cell "M" keeps its default background. If the list does not contain
            // the selection, no cell is greyed.
            if(!spuSkuAttrList.contains(list.get(i))) {
                if(spuSkuAttrList.contains(clickContent)) {
                    vh.name.setBackgroundColor(ContextCompat.getColor(context,R.color.divider_color));
                }
            }
        }

        // This check runs after the greying, so the orange highlight of the selected cell always
        // wins.
        if(clickContent.equals(list.get(i))){
            vh.name.setBackgroundColor(ContextCompat.getColor(context,R.color.holo_orange_light));
        }
        return convertView;
    }
    public class ViewHoder {
        TextView name;
        LinearLayout Lin_l;
        Drawable.ConstantState defaultBg;
    }
    public class onsa implements View.OnClickListener{
        int i;
        LinearLayout Lin_l;
        public onsa(int i, LinearLayout Lin_l){
            this.i=i;
            this.Lin_l=Lin_l;
        }
        @Override
        public void onClick(View v) {
            // The selection is stored in the parent so that all groups share it. The parent's
            // refresh reaches this adapter again through setAdapter.
            parentAdapter.setClickContent(list.get(i));
            parentAdapter.notifyDataSetChanged();
        }
    }
}
