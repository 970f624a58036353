/*
 * Shows the coupons that can be applied to an order, in two tabs: goods coupons (mStatus 1) and
 * freight coupons (mStatus 2). The order details arrive in the "bundleOrdermsg" extra and are
 * passed unchanged to the presenter's getCouponList2 on every load. The presenter answers through
 * CouponList2, which builds one flat list and gives it to the adapter: usable coupons first, then
 * a separator entry, then the unusable coupons marked as not usable. Switching tabs resets the
 * page and reloads, and the bottom bar clears the current tab's coupon in CouponCart. Both the
 * toolbar arrow and the back key finish with RESULT_OK.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ChooseCouponAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.CouponCart;
import com.talrerix.dms.domain.model.Address;
import com.talrerix.dms.domain.model.ChooseCoupon;
import com.talrerix.dms.domain.model.Coupon;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.presenter.CouponPresenter;
import com.talrerix.dms.presenter.impl.CouponPresenterimpl;
import com.talrerix.lrecyclerview.interfaces.OnItemClickListener;
import com.talrerix.lrecyclerview.interfaces.OnLoadMoreListener;
import com.talrerix.lrecyclerview.interfaces.OnRefreshListener;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerView;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerViewAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class ChooseCouponActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener, OnItemClickListener, CouponPresenter.CouponView {
    private ChooseCouponAdapter couponAdapter;
    /**
     * Compared against 1 in CouponList2 to decide whether the adapter is cleared before the new
     * list is appended.
     */
    private int pageNum = 1;
    private int mStatus = 1; // 1 商品优惠券 2 运费优惠券
    private LRecyclerView rv_hb;
    private LinearLayout ll_choose_bottom;
    CouponPresenter couponPresenter;
    private TextView tv_text;
    TabLayout tabLayout;
    private List<Goods> mGoodsList = null;
    private Address address = new Address();
    private boolean mCbAddFreqAddr;
    private String expressValue;
    private String expressId;
    private String mEtRemark;
    private String couponUserId;
    /**
     * Emptied at the start of each loadData call and filled again by CouponList2, so it only ever
     * holds the latest response.
     */
    private ArrayList<Coupon.ListBean> couplist;
    Coupon.ListBean couplistbean = new Coupon.ListBean();
    /**
     * Stays true until a tab is first selected; while it is true, a response with no usable goods
     * coupons but some freight coupons moves the view to the freight tab, at most once.
     */
    private boolean isOnclick = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_choose);
        initToolBar();
        setTitle(R.string.choose_coupon1);
        // Created before initView because the adapter built there takes the presenter.
        couponPresenter = new CouponPresenterimpl(this, this);
        initView();
        loadData();
    }

    private void initView() {
        rv_hb = findView(R.id.rv_hb);
        rv_hb.setLoadingMoreProgressStyle(17);
        rv_hb.setHeaderViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        rv_hb.setFooterViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        rv_hb.setLayoutManager(new LinearLayoutManager(this));
        couponAdapter = new ChooseCouponAdapter(this, couponPresenter, false, 0.0);
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(couponAdapter);
        rv_hb.setAdapter(mLRecyclerViewAdapter);
        rv_hb.setPullRefreshEnabled(true);
        rv_hb.setOnRefreshListener(this);
        rv_hb.setLoadMoreEnabled(false);
        rv_hb.setOnLoadMoreListener(this);
        tv_text = findView(R.id.tv_text);
        tv_text.setText(R.string.nouse_goodCoupon1);

        ll_choose_bottom = findView(R.id.ll_choose_bottom);
        ll_choose_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only the coupon of the tab being shown, then redraws so the rows show the
                // cleared choice.
                if (mStatus == 1) {
                    CouponCart.removeGoodsCoupon();
                } else {
                    CouponCart.removeExpressCoupon();
                }
                couponAdapter.notifyDataSetChanged();
            }
        });
        //添加TAB
        addTab();
        //添加空布局状态
        EmptyViewUtil.initData(this,R.string.coupon_msg);

        mGoodsList = new ArrayList<>();
        couplist = new ArrayList<>();
        Bundle msg = getIntent().getBundleExtra("bundleOrdermsg");
        // Without the bundle there are no order details to query; finish() does not stop the rest
        // of onCreate, so loadData still runs afterwards.
        if (msg == null) {
            finish();
        } else {
            mGoodsList = msg.getParcelableArrayList("mGoodsList");
            address = msg.getParcelable("address");
            mCbAddFreqAddr = msg.getBoolean("mCbAddFreqAddr");
            expressValue = msg.getString("expressValue");
            expressId = msg.getString("expressId");
            mEtRemark = msg.getString("mEtRemark");
            couponUserId = msg.getString("couponUserId");
        }


        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Ignores rapid repeated taps so setBack runs only once.
                    if (ViewUtils.isFastClick()) return;

                    setBack();
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key press is consumed, so the back key always goes through setBack instead of
        // the default back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            setBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void setBack() {

        // The result intent carries no extras; the caller gets only RESULT_OK.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void addTab() {
        tabLayout = (TabLayout) findView(R.id.tabLayout);

        int defaultTab = 0;
        // mStatus 2 maps to tab index 1; any other value keeps index 0. Since mStatus starts at 1,
        // the goods tab is chosen.
        switch (mStatus) {
            case 2:
                defaultTab = 1;
                break;
        }

        TabLayout.Tab tab1 = tabLayout.newTab().setText(R.string.choose_coupon_type1);
        tabLayout.addTab(tab1);
        if (defaultTab == 0) {
            // Tabs are selected before the listener is added below, so this first selection does
            // not trigger a second load on top of the one from onCreate.
            tab1.select();
        }
        TabLayout.Tab tab2 = tabLayout.newTab().setText(R.string.choose_coupon_type2);
        tabLayout.addTab(tab2);
        if (defaultTab == 1) {
            tab2.select();
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                int position = tab.getPosition();
                // Any tab change, including the automatic one in CouponList2, turns off the
                // automatic switch to the freight tab.
                isOnclick = false;
                switch (position) {
                    case 0:
                        mStatus = 1;
                        tv_text.setText(R.string.nouse_goodCoupon1);

                        break;
                    case 1:
                        mStatus = 2;
                        tv_text.setText(R.string.nouse_goodCoupon2);

                        break;
                }
                // Resets paging, tells the adapter which kind of coupon it shows, hides the empty
                // view and requests the list again for the new mStatus.
                pageNum = 1;
                couponAdapter.setState(mStatus);
                rv_hb.setNoMore(false);
                EmptyViewUtil.hide(ChooseCouponActivity.this);
                loadData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // TabLayout calls this before onTabSelected, so the old tab's rows are gone while
                // the new list loads.
                couponAdapter.setData(null);
                couponAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // The pull animation is ended right away, before the new data has arrived.
        pageNum = 1;
        rv_hb.refreshComplete(10);
        loadData();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /*获取优惠券列表*/
    private void loadData() {
        // Cleared before the request so that CouponList2 builds on an empty list and earlier
        // results are not repeated.
        if (couplist != null) {
            couplist.clear();
        }
        // The same order details are sent for both tabs; the response carries goods and freight
        // lists together, and CouponList2 picks one by mStatus.
        couponPresenter.getCouponList2(mGoodsList, address, mCbAddFreqAddr, expressValue, expressId, mEtRemark, couponUserId);
    }

    @Override
    public void CouponList(Coupon coupon) {

    }

    @Override
    public void CouponList2(ChooseCoupon coupon) {
        //没有数据
        if (coupon == null && pageNum == 1) {
            showbotton(true);
            return;
        } else if (coupon == null) {
            showbotton(true);
            rv_hb.setNoMore(true);
            return;
        }

        //有数据
        List<Coupon.ListBean> couponList = coupon.getData().getCouponList();
        // All four lists must be non-null, because size() is called on them below.
        List<Coupon.ListBean> unavailableCouponList = coupon.getData().getUnavailableCouponList();
        List<Coupon.ListBean> expressCouponList = coupon.getData().getExpressCouponList();
        List<Coupon.ListBean> unavailableExpressCouponList = coupon.getData().getUnavailableExpressCouponList();
        // Example: 2 usable and 3 unusable goods coupons give [c1, c2, separator, u1, u2, u3].
        // With no usable coupons the list starts with the separator, and with no unusable ones no
        // separator is added.
        if (mStatus == 1) {
            if (couponList.size() > 0) {
                couplist.addAll(couponList);
                if (unavailableCouponList.size() > 0) {
                    newcouplistbean();
                    for (int j = 0; j < unavailableCouponList.size(); j++) {
                        unavailableCouponList.get(j).setUse(false);
                    }
                    couplist.addAll(unavailableCouponList);
                }
            } else {
                if (unavailableCouponList.size() > 0) {
                    newcouplistbean();
                    for (int j = 0; j < unavailableCouponList.size(); j++) {
                        unavailableCouponList.get(j).setUse(false);
                    }
                    couplist.addAll(unavailableCouponList);
                }
            }
        } else {
            if (expressCouponList.size() > 0) {
                couplist.addAll(expressCouponList);
                if (unavailableExpressCouponList.size() > 0) {
                    newcouplistbean();
                    for (int j = 0; j < unavailableExpressCouponList.size(); j++) {
                        unavailableExpressCouponList.get(j).setUse(false);
                    }
                    couplist.addAll(unavailableExpressCouponList);
                }
            } else {
                if (unavailableExpressCouponList.size() > 0) {
                    newcouplistbean();
                    for (int j = 0; j < unavailableExpressCouponList.size(); j++) {
                        unavailableExpressCouponList.get(j).setUse(false);
                    }
                    couplist.addAll(unavailableExpressCouponList);
                }
            }
        }

        if (couplist == null) {
            showbotton(true);
            rv_hb.setNoMore(true);
            return;
        }

        // On page 1 the bottom bar is shown unless the built list is empty; in that case the empty
        // view replaces it.
        if (pageNum == 1) {
            showbotton(false);
            if (couplist == null || couplist.size() == 0) {
                showbotton(true);
            }
            rv_hb.setNoMore(false);
        } else {
            rv_hb.setNoMore(false);
        }
        if (pageNum == 1) {
            couponAdapter.clearData();
            couponAdapter.notifyDataSetChanged();
        }
        // On page 1 the adapter was just cleared, so this append replaces what was shown instead
        // of adding to it.
        couponAdapter.appendDataList(couplist);
        couponAdapter.notifyDataSetChanged();
        //Tab 切换
        if (couponList.size() <= 0 && tabLayout != null) {
            if (isOnclick && expressCouponList.size() > 0){
                isOnclick = false;
                tabLayout.getTabAt(1).select();
            }
        }
    }

    // 插入一条分隔项，后面跟着不可用的优惠券
    private void newcouplistbean() {
        if (couplistbean != null) {
            couplistbean = null;
        }
        couplistbean = new Coupon.ListBean();
        // The entry carries no coupon data; only IsUseNum 100 and the not-usable flag are set.
        couplistbean.setIsUseNum(100);
        couplistbean.setUse(false);
        couplist.add(couplistbean);
    }

    /**
     * true shows the empty view and hides the bottom bar; false does the reverse.
     */
    private void showbotton(boolean is) {
        if (is) {
            EmptyViewUtil.show(this);
            ll_choose_bottom.setVisibility(View.GONE);
        } else {
            EmptyViewUtil.hide(this);
            ll_choose_bottom.setVisibility(View.VISIBLE);
        }
    }
}
