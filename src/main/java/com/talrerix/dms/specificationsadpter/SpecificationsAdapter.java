/*
 * Lists specification groups, one row per map. Each row shows the "tag" label and a grid of values
 * parsed from the "tagValues" string by AnalyticalJSON.getList_string. Holds the single selected
 * value, clickContent, for all rows. A child grid's click calls setClickContent and then
 * notifyDataSetChanged, so every visible row rebinds and passes the new selection to its
 * SpeGridAdapter.
 */
package com.talrerix.dms.specificationsadpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.AnalyticalJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpecificationsAdapter extends BaseAdapter {
    Context context;
    ArrayList<HashMap<String, String>> list;
    ArrayList<HashMap<String, List<String>>> skuAttr_list;
    ArrayList<String> tagValueslist = new ArrayList<>();
    String clickContent = "";

    public SpecificationsAdapter(Context context, ArrayList<HashMap<String, String>> list, ArrayList<HashMap<String, List<String>>> skuAttr_list) {
        this.context=context;
        this.list = list;
        this.skuAttr_list = skuAttr_list;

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
            convertView = LayoutInflater.from(context).inflate(R.layout.kouwei_item,null) ;
            vh.kw = (TextView) convertView.findViewById(R.id.kw);
            vh.grid_g = (GridView) convertView.findViewById(R.id.grid_g);
            // Each inflated row gets its own grid adapter, which is kept with the row and reused
            // when the row is recycled. Its list is replaced on every bind.
            vh.speGridAdapter = new SpeGridAdapter(tagValueslist,context,skuAttr_list,this);
            convertView.setTag(vh);
        } else {
            vh = (ViewHoder) convertView.getTag();
        }
        vh.kw.setText(list.get(i).get("tag"));
        // This field is overwritten on every bind, so it holds the values of whichever row was
        // bound last.
        tagValueslist = AnalyticalJSON.getList_string(list.get(i).get("tagValues"));
        vh.speGridAdapter.setAdapter(tagValueslist,clickContent);
        // Setting the adapter again makes the grid redraw for the row's new values.
        vh.grid_g.setAdapter(vh.speGridAdapter);

        return convertView;
    }

    /**
     * Only stores the value; the caller must call notifyDataSetChanged for the rows to show it.
     */
    public void setClickContent(String s) {
        clickContent = s;
    }

    public class ViewHoder {
        TextView kw ;
        GridView grid_g;
        SpeGridAdapter speGridAdapter;
    }
}
