package com.talrerix.dms.activity;

import android.view.View;

import com.talrerix.dms.R;

/**
 * 退款/售后: the orders whose refund was requested, done or refused (the extra "status", 60).
 */
public class OrderRepealListActivity extends OrderListActivity {

    @Override
    protected int getPageTitle() {
        return R.string.order_repeal_title;
    }

    @Override
    protected void initTabs() {
        mTabLayout.setVisibility(View.GONE);
        mOrderStatus = getIntent().getIntExtra("status", 60);
    }
}
