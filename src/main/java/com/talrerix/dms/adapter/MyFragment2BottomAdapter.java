/*
 * Pages a list of string maps two entries per page: page p shows the brandTitle and brandBrief of
 * entries 2p and 2p+1. Tapping either half opens WenDaContextActivity with that entry's title and
 * brandContent.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.WenDaContextActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFragment2BottomAdapter extends PagerAdapter {
	
private Context mContext;
private ArrayList<HashMap<String, String>> mPhoto;
/**
 * Size captured once in the constructor; getCount reads the live list instead.
 */
private int mSize;
	
	public MyFragment2BottomAdapter(ArrayList<HashMap<String, String>> mPhoto,Context mContext){
		this.mPhoto = mPhoto;
		this.mContext = mContext;
		mSize = mPhoto.size();
	}

	/**
	 * Rounds up the half count: 4 entries give 2 pages, 5 give 3.
	 */
	@Override
	public int getCount() {
		if(mPhoto.size()%2==0){
			return mPhoto.size()/2;
		}else{
			return mPhoto.size()/2+1;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so an identity check is enough.
		return view == object;
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.myfragment2_bottom,null);
		TextView tv_question = (TextView) view.findViewById(R.id.tv_question);
		TextView tv_answer = (TextView) view.findViewById(R.id.tv_answer);
		TextView tv_question1 = (TextView) view.findViewById(R.id.tv_question1);
		TextView tv_answer1 = (TextView) view.findViewById(R.id.tv_answer1);
		View L_a1 = view.findViewById(R.id.L_a1);
		View L_a = view.findViewById(R.id.L_a);
		
		tv_question.setText(mPhoto.get(position*2).get("brandTitle"));
		tv_answer.setText(mPhoto.get(position*2).get("brandBrief"));
		
		// On the last page of an odd-length list, the second slot is cleared and hidden.
		if(mPhoto.size()<=position*2+1){
			tv_question1.setText("");
			tv_answer1.setText("");
			L_a1.setVisibility(View.GONE);
		}else{
			tv_question1.setText(mPhoto.get(position*2+1).get("brandTitle"));
			tv_answer1.setText(mPhoto.get(position*2+1).get("brandBrief"));
			L_a1.setVisibility(View.VISIBLE);
		}
		container.addView(view);
		
		// Click opens entry 2p+1 (the second slot) and Click1 opens entry 2p (the first slot).
		L_a1.setOnClickListener(new Click(position));
		L_a.setOnClickListener(new Click1(position));
		return view;
	}
	
	public class Click implements View.OnClickListener {
		int i=0;
		public Click(int i) {
			this.i=i;
		}
		public void onClick(View v) {
			Intent intent = new Intent(mContext, WenDaContextActivity.class);
			intent.putExtra("brandTitle", mPhoto.get(i*2+1).get("brandTitle"));
			intent.putExtra("brandContent", mPhoto.get(i*2+1).get("brandContent"));
			mContext.startActivity(intent);
		}
	}
	
public class Click1 implements View.OnClickListener {
	int i=0;
	public Click1(int i) {
		this.i=i;
	}
	
	public void onClick(View v) {
		Intent intent = new Intent(mContext, WenDaContextActivity.class);
		intent.putExtra("brandTitle", mPhoto.get(i*2).get("brandTitle"));
		intent.putExtra("brandContent", mPhoto.get(i*2).get("brandContent"));
		mContext.startActivity(intent);
	}
}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view returned by instantiateItem, which is also the key object.
		container.removeView((View) object);
	}
}
