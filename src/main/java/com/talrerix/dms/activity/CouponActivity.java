/*
 * Lists the user's coupons page by page through the presenter, which answers through CouponList. A
 * tab change sets state and restarts from page 1, pull-to-refresh restarts the same way, and
 * scrolling to the end asks for the next page. pageNum and state are shared by all three request
 * paths, and CouponList uses pageNum to decide whether to replace or append the rows.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.CouponAdapter2;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.OnItemClickListener;
import com.talrerix.dms.domain.model.ChooseCoupon;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.presenter.CouponPresenter;
import com.talrerix.dms.presenter.impl.CouponPresenterimpl;
import com.talrerix.lrecyclerview.interfaces.OnLoadMoreListener;
import com.talrerix.lrecyclerview.interfaces.OnRefreshListener;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerView;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerViewAdapter;

/**
 * The wallet's coupons in three tabs: unused (state 1), used (2) and expired (3), ten a page.
 * "立即使用" on an unused coupon opens the shop tab.
 */
public class CouponActivity extends BaseActivity implements CouponPresenter.CouponView, OnRefreshListener, OnLoadMoreListener {

    private static final int PAGE_SIZE = 10;

    private CouponPresenter couponPresenter;
    private CouponAdapter2 couponAdapter;
    private LRecyclerView rv_coupon;
    /**
     * Page of the last request. It starts at 1 and is reset to 1 on every refresh or tab change.
     */
    private int pageNum = 1;
    /**
     * Coupon state sent to the server and shown by the adapter, from 1 to 3.
     */
    private int state = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon);
        initToolBar();
        setTitle("我的优惠券");
        couponPresenter = new CouponPresenterimpl(this, this);
        rv_coupon = findView(R.id.rv_coupon);
        rv_coupon.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new CouponAdapter2(this, couponPresenter, false, 0.0);
        couponAdapter.setListener(new OnItemClickListener() {
            @Override
            public void OnItemClick(View v, int position) {
                // MainActivity reads needChange in handleExtras and checks the shop radio button.
                Intent intent = new Intent(CouponActivity.this, MainActivity.class);
                intent.putExtra("needChange", true);
                startActivity(intent);
            }
        });
        rv_coupon.setAdapter(new LRecyclerViewAdapter(couponAdapter));
        rv_coupon.setPullRefreshEnabled(true);
        rv_coupon.setOnRefreshListener(this);
        rv_coupon.setLoadMoreEnabled(true);
        rv_coupon.setOnLoadMoreListener(this);
        // Prepares the empty view and its message, which CouponList later shows or hides.
        EmptyViewUtil.initData(this, R.string.coupon_msg);

        TabLayout tabLayout = findView(R.id.tab_coupon);
        tabLayout.addTab(tabLayout.newTab().setText("未使用"));
        tabLayout.addTab(tabLayout.newTab().setText("已使用"));
        tabLayout.addTab(tabLayout.newTab().setText("已过期"));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab positions 0 to 2 become states 1 to 3; for example "已过期" at position 2 gives
                // state 3.
                state = tab.getPosition() + 1;
                // The adapter learns the new state before the refresh, so the rows drawn next
                // match the tab.
                couponAdapter.setState(state);
                onRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Loads the first page of unused coupons, since pageNum and state both start at 1.
        couponPresenter.getCouponList(pageNum, state);
    }

    @Override
    public void onRefresh() {
        pageNum = 1;
        // Clears the no-more flag that a short earlier page may have set, so load-more works
        // again.
        rv_coupon.setNoMore(false);
        couponPresenter.getCouponList(pageNum, state);
    }

    @Override
    public void onLoadMore() {
        // Advances the page before the request, so CouponList sees pageNum above 1 and appends.
        pageNum++;
        couponPresenter.getCouponList(pageNum, state);
    }

    @Override
    public void CouponList(Coupon coupon) {
        // Ends the list's refresh or load-more indicator, whichever started this request.
        rv_coupon.refreshComplete(PAGE_SIZE);
        // Only page 1 replaces the rows. Later pages are appended.
        if (pageNum == 1) {
            couponAdapter.clearData();
        }
        if (coupon != null && coupon.getList() != null) {
            couponAdapter.appendDataList(coupon.getList());
            // A page shorter than ten ends paging; for example, 7 coupons on page 2 marks the list
            // as having no more.
            rv_coupon.setNoMore(coupon.getList().size() < PAGE_SIZE);
        } else {
            // A null response or a null list also marks the end.
            rv_coupon.setNoMore(true);
        }
        couponAdapter.notifyDataSetChanged();
        // The empty view depends on the total row count after the merge, not on this page alone.
        if (couponAdapter.getItemCount() == 0) {
            EmptyViewUtil.show(this);
        } else {
            EmptyViewUtil.hide(this);
        }
    }

    @Override
    public void CouponList2(ChooseCoupon chooseCoupon) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        couponPresenter.onDestroy();
    }
}
