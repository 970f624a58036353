/*
 * Shows the retail totals screen as two tabbed pages, each a MyRetailFragment, with the two totals
 * drawn from RxBus events. onCreate registers the activity on the default RxBus, and onDestroy
 * unregisters it. While registered, onBusEvent takes event code 100001, divides the received and
 * pending totals by 100, formats them and writes them into the two header text views. The back
 * arrow closes the screen, and tv_backorder opens RetailBackMoney.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.MyRetailBean;
import com.talrerix.dms.fragment.BaseFragment;
import com.talrerix.dms.fragment.MyRetailFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * 我的零售额：
 */

public class MyRetailActivity extends BaseActivity {

    /**
     * Two instances of the same fragment class; only the first gets setState(true). The adapter
     * hands out these same instances by position instead of creating new ones.
     */
    MyRetailFragment finishingMyRetailFragment, finishMyRetailFragment;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private TextView tv_allprice1, tv_allprice2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_retail);
        // onBusEvent writes to tv_allprice1 and tv_allprice2, which init assigns right after this
        // registration.
        RxBus.getDefault().register(this);
        init();
    }

    private void init() {
        findView(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tv_title = findView(R.id.iv_title);
        tv_title.setText(R.string.my_retail);

        findView(R.id.tv_backorder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyRetailActivity.this.startActivity(new Intent(MyRetailActivity.this, RetailBackMoney.class));
            }
        });
        finishingMyRetailFragment = new MyRetailFragment();
        finishMyRetailFragment = new MyRetailFragment();
        // Only page 0's fragment is flagged; page 1's fragment keeps its default state.
        finishingMyRetailFragment.setState(true);
        mViewPager = findView(R.id.view_pager);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapter);

        mTabLayout = findView(R.id.tab_layout);
        // setupWithViewPager builds one tab per adapter page, using getCount and getPageTitle, and
        // keeps tab selection and page swipes in step.
        mTabLayout.setupWithViewPager(mViewPager);
        mTabLayout.setBackgroundColor(0xFFFFFFFF);
        mTabLayout.setTabTextColors(getResources().getColor(R.color.main_text), getResources().getColor(R.color.colorPrimary));
        mTabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        // The indicator height is given as 2dp and converted to pixels for the current screen
        // density.
        mTabLayout.setSelectedTabIndicatorHeight(ViewUtils.dip2px(2));
        tv_allprice1 = findView(R.id.tv_allprice1);
        tv_allprice2 = findView(R.id.tv_allprice2);

    }

    /**
     * ThreadMode.MAIN delivers the event on the UI thread, so the text views can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        // Only code 100001 is handled. The payload is cast unchecked to BaseBean<MyRetailBean>, so
        // any other object type under this code throws ClassCastException.
        if (event.what == 100001) {
            BaseBean<MyRetailBean> response = (BaseBean<MyRetailBean>) event.object;
            String st = "";
            String s1 = "";
            // A null total becomes "0". Otherwise, appending to the empty string gives the value's
            // text form for Double.valueOf. For example, 12345 becomes "12345", which is divided
            // by 100 to 123.45 before DecimalUtils formats it.
            if (response.getData().getGetTotal() == null) {
                st = "0";
            } else {
                st += response.getData().getGetTotal();
            }

            if (response.getData().getNoGetTotal() == null) {
                s1 = "0";
            } else {
                s1 += response.getData().getNoGetTotal();
            }

            // Double.valueOf throws NumberFormatException if the total's text is not a number.
            tv_allprice1.setText("已到账总金额:" + DecimalUtils.doubleToString(Double.valueOf(st) / 100) + "元");
            tv_allprice2.setText("预计持续到账金额:" + DecimalUtils.doubleToString(Double.valueOf(s1) / 100) + "元");

        }
    }

    /**
     * Non-static inner class, so it can return the activity's two prebuilt fragment fields.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseFragment getItem(int position) {
            switch (position) {
                case 0:
                    return finishingMyRetailFragment;
                case 1:
                    return finishMyRetailFragment;
                // Any position above 1 falls back to the second fragment, but getCount limits the
                // pager to positions 0 and 1.
                default:
                    return finishMyRetailFragment;
            }
        }


        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getString(R.string.myretail_finishing);
                case 1:
                    return getString(R.string.myretail_finish);
                default:
                    return null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the bus stops delivering events to the
        // destroyed activity.
        RxBus.getDefault().unregister(this);
    }
}
