/*
 * Pages the user's orders from the order API into a RecyclerView, with one order state per tab.
 * reload resets paging, bumps a request counter and clears the list, then loadOrders asks for the
 * next page, and binding the last row asks for the page after it. Each reply carries the counter
 * it was started with, and replies that no longer match are dropped, so a tab switch or a bus
 * event discards answers still in flight. mLoading and mLastPage gate loadOrders so that one
 * request runs at a time and paging stops after a short page. getPageTitle and initTabs are
 * protected and can be overridden.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.OrderUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.SkuItem;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.common.model.OrderDetailResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单. The extra "status" picks the tab: 0 all, 1 unpaid, 2 waiting for shipping, 3 shipped,
 * 10 finished. A row opens OrderPayedDetailActivity; an unpaid row can go to PayActivity.
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Rows requested per page. A shorter reply marks the last page.
     */
    private static final int PAGE_SIZE = 10;
    /** The page's "status" values, one per tab, and the orderStatus each sends to the server. */
    private static final int[] TAB_STATUS = {0, 1, 2, 3, 10};
    /**
     * Shares its index with TAB_STATUS; for example, extra status 3 is tab 3, which sends
     * orderStatus 20, and the "all" tab sends -1.
     */
    private static final int[] TAB_ORDER_STATUS = {-1, 0, 10, 20, 30};

    protected TabLayout mTabLayout;
    protected TextView mTvEmpty;
    protected OrderListAdapter mAdapter;
    /**
     * orderStatus of the selected tab, read when each request is built.
     */
    protected int mOrderStatus;
    private int mPageNum = 1;
    /**
     * Set when a page comes back shorter than PAGE_SIZE, after which loadOrders does nothing until
     * reload.
     */
    private boolean mLastPage;
    /**
     * True while a request is in flight, so the last-row trigger cannot start a second one.
     */
    private boolean mLoading;
    /**
     * Generation counter that reload bumps. A reply is used only if it carries the current value.
     */
    private int mRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        initToolBar();
        setTitle(getPageTitle());

        mTvEmpty = findView(R.id.tv_order_list_empty);
        RecyclerView recyclerView = findView(R.id.rv_order_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new OrderListAdapter();
        recyclerView.setAdapter(mAdapter);

        mTabLayout = findView(R.id.tab_order_list);
        initTabs();
        RxBus.getDefault().register(this);
        // Registers for bus events, then loads the first page of the selected tab.
        reload();
    }

    protected int getPageTitle() {
        return R.string.order_list_title;
    }

    /**
     * One tab per order state; the page's "status" extra selects the first one shown.
     */
    protected void initTabs() {
        // A missing extra gives 0, which is the "all" tab.
        int status = getIntent().getIntExtra("status", 0);
        String[] labels = getResources().getStringArray(R.array.order_list_tabs);
        int selected = 0;
        // The label array is walked with the same index as both status arrays; for example, status
        // 10 selects tab 4, and a status with no match leaves tab 0.
        for (int i = 0; i < labels.length; i++) {
            // Tabs are added unselected so that none is chosen before the requested one.
            mTabLayout.addTab(mTabLayout.newTab().setText(labels[i]), false);
            if (TAB_STATUS[i] == status) {
                selected = i;
            }
        }
        mOrderStatus = TAB_ORDER_STATUS[selected];
        // select runs before the listener is attached, so it does not trigger a reload. The reload
        // in onCreate loads this tab.
        mTabLayout.getTabAt(selected).select();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Every tab change restarts from page 1 with that tab's orderStatus.
                mOrderStatus = TAB_ORDER_STATUS[tab.getPosition()];
                reload();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    protected void reload() {
        mPageNum = 1;
        mLastPage = false;
        // Bumping the counter makes any reply still in flight stale.
        mRequestId++;
        // Clearing the flag lets the new request start even while an old one has not answered.
        mLoading = false;
        mAdapter.mOrders.clear();
        mAdapter.notifyDataSetChanged();
        loadOrders();
    }

    private void loadOrders() {
        if (mLoading || mLastPage) {
            return;
        }
        mLoading = true;
        // Captured at send time, so the callbacks compare the counter against the value this
        // request started with.
        final int status = mOrderStatus;
        final int requestId = mRequestId;
        User user = UserCache.getInstance().getUser();
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", String.valueOf(mPageNum));
        params.put("pageSize", String.valueOf(PAGE_SIZE));
        params.put("orderStatus", String.valueOf(status));
        // With no cached user, an empty userId is sent.
        params.put("userId", user == null ? "" : user.getIds());
        TBY.http().get(ApiConfig.getorder, params, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                // Stale replies, and any reply arriving while the screen is finishing, are dropped
                // without touching the list.
                if (requestId != mRequestId || isFinishing()) {
                    return;
                }
                mLoading = false;
                // The data is parsed as a JSON array of orders, and a null result becomes an empty
                // page.
                List<OrderDetailResult> orders = new Gson().fromJson(data,
                        new TypeToken<List<OrderDetailResult>>() {
                        }.getType());
                if (orders == null) {
                    orders = new ArrayList<>();
                }
                // For example, 10 orders leave paging open, while 4 orders end it.
                mLastPage = orders.size() < PAGE_SIZE;
                // The page number advances only on success, so after a failure the next loadOrders
                // asks for the same page again.
                mPageNum++;
                mAdapter.mOrders.addAll(orders);
                mAdapter.notifyDataSetChanged();
                showEmpty();
            }

            @Override
            public void onFailed(String errMsg) {
                if (requestId != mRequestId) {
                    return;
                }
                // Clearing the flag on failure lets the next last-row bind retry.
                mLoading = false;
                ViewUtils.showToastError(errMsg);
                showEmpty();
            }

            @Override
            public void onNetworkError(String errMsg) {
                if (requestId != mRequestId) {
                    return;
                }
                mLoading = false;
                ViewUtils.showToastError(R.string.order_list_network_error);
                showEmpty();
            }
        });
    }

    private void showEmpty() {
        // The empty text is shown whenever no orders are held, including after a first page fails.
        mTvEmpty.setVisibility(mAdapter.mOrders.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * The order screens post 5 (refund requested), 6 (cancelled or deleted) and 17 (received).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        // Any of these events restarts the list from page 1 of the current tab.
        if (event.what == 5 || event.what == 6 || event.what == 17) {
            reload();
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the bus subscription made in onCreate.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void openDetail(OrderDetailResult order) {
        Intent intent = new Intent(this, OrderPayedDetailActivity.class);
        intent.putExtra("orderId", order.getId());
        intent.putExtra("orderNo", order.getOrderNo());
        // The order's creation time is formatted as yyyyMM, a four-digit year followed by a
        // two-digit month.
        intent.putExtra("orderDate", DateUtils.longToStr(order.getCreateTime(), new SimpleDateFormat("yyyyMM")));
        startActivity(intent);
    }

    private void pay(OrderDetailResult order) {
        Intent pay = new Intent(this, PayActivity.class);
        pay.putExtra("orderId", order.getId());
        pay.putExtra("orderNum", order.getOrderNo());
        pay.putExtra("orderCreateDate", order.getCreateTime());
        // The actual price is passed on as a Double under "orderTotalPrice".
        pay.putExtra("orderTotalPrice", Double.valueOf(order.getActualPrice()));
        startActivity(pay);
    }

    class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Holder> {

        /**
         * Owned by the adapter but filled and cleared by the activity's loading code.
         */
        final List<OrderDetailResult> mOrders = new ArrayList<>();

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_order_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            final OrderDetailResult order = mOrders.get(position);
            // Status 0 is the only value that shows the pay button below.
            int status = Integer.valueOf(order.getStatus());
            holder.tvNo.setText(getString(R.string.order_list_no, order.getOrderNo()));
            holder.tvStatus.setText(OrderUtils.getStatusLabel(OrderListActivity.this, status));
            StringBuilder goods = new StringBuilder();
            int count = 0;
            if (order.getGoodsList() != null) {
                for (SkuItem item : order.getGoodsList()) {
                    if (goods.length() > 0) {
                        goods.append('\n');
                    }
                    // Each item becomes a line such as "name x2", and count sums the quantities;
                    // for example, items of 2 and 3 give 5.
                    goods.append(item.productName).append(" x").append(item.num);
                    count += item.num;
                }
            }
            holder.tvGoods.setText(goods);
            // The price line combines the total item count with the order's actual price.
            holder.tvPrice.setText(getString(R.string.order_list_price, count, order.getActualPrice()));
            holder.tvPay.setVisibility(status == 0 ? View.VISIBLE : View.GONE);
            holder.tvPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay(order);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetail(order);
                }
            });
            // Binding the last row asks for the next page. The guards in loadOrders turn repeated
            // or exhausted requests into no-ops.
            if (position == mOrders.size() - 1) {
                loadOrders();
            }
        }

        @Override
        public int getItemCount() {
            return mOrders.size();
        }

        class Holder extends RecyclerView.ViewHolder {
            /**
             * Views of one row, looked up once when the holder is created.
             */
            TextView tvNo, tvStatus, tvGoods, tvPrice, tvPay;

            Holder(View itemView) {
                super(itemView);
                tvNo = itemView.findViewById(R.id.tv_order_list_no);
                tvStatus = itemView.findViewById(R.id.tv_order_list_status);
                tvGoods = itemView.findViewById(R.id.tv_order_list_goods);
                tvPrice = itemView.findViewById(R.id.tv_order_list_price);
                tvPay = itemView.findViewById(R.id.tv_order_list_pay);
            }
        }
    }
}
