/*
 * Shows a list of string maps as two-column rows, putting each map's "k" value in one TextView and
 * its "v" value in the other. Rows reuse recycled views through a ViewHolder kept in the view's
 * tag.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrerix.dms.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CanShuAdapter extends BaseAdapter {
	ArrayList<HashMap<String, String>> list;
	Context context;
	/**
	 * Keeps the caller's list itself, not a copy, so later changes to it show once the list view
	 * rebinds.
	 */
	public CanShuAdapter(ArrayList<HashMap<String, String>> list,Context context){
		this.list=list;
		this.context=context;
	}
	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// Row ids are just positions, so an id does not stay with a map if the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder viewHoder;
		// Only a fresh row is inflated and looked up; a recycled row gets its cached holder back
		// from the tag, which skips findViewById.
		if(convertView==null){
			viewHoder=new ViewHoder();
			convertView= LayoutInflater.from(context).inflate(R.layout.canshu_list, null);
			viewHoder.type=(TextView) convertView.findViewById(R.id.type);
			viewHoder.type_name=(TextView) convertView.findViewById(R.id.type_name);
			convertView.setTag(viewHoder);
		}else{
			viewHoder=(ViewHoder) convertView.getTag();
		}
		// A map with no "k" or "v" entry gives null here.
		viewHoder.type.setText(list.get(position).get("k"));
		viewHoder.type_name.setText(list.get(position).get("v"));

		return convertView;
	}
	public class ViewHoder{
		TextView type;
		TextView type_name;
	}
}
