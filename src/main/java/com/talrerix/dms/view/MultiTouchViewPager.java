/*
 * A ViewPager that can intercept multi-finger events even after a child has asked it not to
 * intercept. Single-finger events still follow the child's request.
 */
package com.talrerix.dms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MultiTouchViewPager extends ViewPager {

	/**
	 * Mirrors the last request from any child. dispatchTouchEvent reads it and sets it back to
	 * true after each multi-pointer event.
	 */
	private boolean mDisallowIntercept = false;

	public MultiTouchViewPager(Context context) {
		super(context);
	}

	public MultiTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 记录子View请求的拦截标志位，再交给ViewPager本身处理
	 * @param disallowIntercept true为子view请求不要拦截事件，否则反之
	 */
	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		mDisallowIntercept = disallowIntercept;
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
	}

	/**
	 * 多指触摸且子View已请求不拦截时，临时允许拦截后再分发事件，分发结束后恢复标志位
	 * @param ev MotionEvent
	 * @return 是否分发该事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getPointerCount() > 1 &&  mDisallowIntercept){
			requestDisallowInterceptTouchEvent(false);//临时允许拦截
			boolean handle = super.dispatchTouchEvent(ev);//正常分发事件
			requestDisallowInterceptTouchEvent(true);//恢复不拦截的状态
			return handle;
		}else{
			return super.dispatchTouchEvent(ev);
		}
	}

}
