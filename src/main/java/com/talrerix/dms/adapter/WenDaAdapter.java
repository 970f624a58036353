/*
 * List adapter for question-and-answer rows built from a list of string maps, taking each row's
 * question from the "brandTitle" key and its answer from "brandBrief".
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

public class WenDaAdapter extends BaseAdapter{

	ArrayList<HashMap<String, String>> list;
	Context context;

	public WenDaAdapter(ArrayList<HashMap<String, String>> list,Context context){
		// Keeps the caller's list itself, so later edits to it appear after notifyDataSetChanged.
		this.list = list;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		ViewHoder holder = null;

		// A recycled row already carries its holder as a tag, so views are looked up only when a
		// row is first inflated.
		if (convertView == null) {
			holder = new ViewHoder();
			// Inflating with a null parent means the layout params of the layout root are dropped.
			view = LayoutInflater.from(context).inflate(R.layout.question_answer, null);
			holder.tv_answer = (TextView) view.findViewById(R.id.tv_answer);
			holder.tv_question = (TextView) view.findViewById(R.id.tv_question);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHoder) convertView.getTag();
		}

		holder.tv_answer.setText(list.get(position).get("brandBrief"));
		holder.tv_question.setText(list.get(position).get("brandTitle"));
		return view;
	}

	public class ViewHoder{
		TextView tv_answer,tv_question;
	}
}
