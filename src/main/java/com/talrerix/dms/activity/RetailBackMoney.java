/*
 * Shows a paged list of cash-back records with pull-to-refresh and load-more. Both gestures go
 * through the presenter's lookSaleInfo3, whose result comes back in getlookSaleInfo3 and is
 * handled by setupData. pageNum is the state both paths share. loadData resets it to 1, setupData
 * advances it only after a page with data arrives, and onLoadMore requests whatever page it then
 * holds. The presenter is released in onDestroy.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyRetailAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.MyRetailBean;
import com.talrerix.dms.presenter.MyRetailPresenter;
import com.talrerix.dms.presenter.impl.MyRetailPresenterImpl;
import com.talrerix.lrecyclerview.interfaces.OnLoadMoreListener;
import com.talrerix.lrecyclerview.interfaces.OnRefreshListener;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerView;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerViewAdapter;

/**
 * 返现明细
 */
public class RetailBackMoney extends BaseActivity implements
        OnLoadMoreListener, OnRefreshListener
        , MyRetailPresenter.MyRetailView {

    /**
     * The list view that handles both refresh and load-more; it is looked up in initView.
     */
    LRecyclerView order_list;
    private MyRetailAdapter myRetailAdapter;
    /**
     * The page to request next: 1 for a fresh load, then one more than each page that returned
     * data.
     */
    private int pageNum = 1;
    MyRetailPresenter myRetailPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retail_backmoney);
        initToolBar();
        setTitle(R.string.retail_backorder);
        initView();
        // Created after initView, so by the time results come back, the list and adapter it
        // updates already exist.
        myRetailPresenter = new MyRetailPresenterImpl(this,this);
        loadData();
    }

    private void initView() {
        order_list = findView(R.id.order_list);
        order_list.setLoadingMoreProgressStyle(17);
        order_list.setHeaderViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        order_list.setFooterViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        order_list.setLayoutManager(new LinearLayoutManager(this));

        myRetailAdapter = new MyRetailAdapter(this,1);
        LRecyclerViewAdapter lRecyclerViewAdapter = new LRecyclerViewAdapter(myRetailAdapter);

        order_list.setAdapter(lRecyclerViewAdapter);
        order_list.setPullRefreshEnabled(true);
        order_list.setOnRefreshListener(this);
        // 设置是否加载更多
        order_list.setLoadMoreEnabled(true);
        order_list.setOnLoadMoreListener(this);
        // Prepares the empty-state view with the no-data message; setupData shows it and
        // onLoadMore hides it.
        EmptyViewUtil.initData(this, R.string.data_empty);
    }

    @Override
    public void onLoadMore() {
        // Hides the empty view before a load-more request so it does not stay up while more rows
        // come in.
        EmptyViewUtil.hide(this);
        // setupData has already advanced pageNum past the last page that loaded.
        myRetailPresenter.lookSaleInfo3(3, pageNum);
    }

    private void loadData() {
        // A refresh starts again from page 1 and reopens load-more, which an earlier short page
        // may have closed.
        pageNum = 1;
        order_list.setNoMore(false);
        order_list.refreshComplete(10);
        myRetailPresenter.lookSaleInfo3(3, pageNum);
    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the activity's own teardown.
        if (myRetailPresenter != null) {
            myRetailPresenter.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Worked example: page 1 with 10 sales replaces the list, pageNum becomes 2 and load-more
     * stays open. A page 2 with 4 sales is appended, pageNum becomes 3 and load-more closes.
     */
    private void setupData(BaseBean<MyRetailBean> baseBean) {
        // A page shorter than 10 (or no data) is the last one; a failure leaves load-more open.
        order_list.setNoMore(baseBean != null && (baseBean.getData() == null || baseBean.getData().getSales() == null
                || baseBean.getData().getSales().size() < 10));
        // A null result is treated as failure. On page 1 the list is cleared; on later pages the
        // rows already loaded are kept. pageNum does not move, so the next load-more asks for the
        // same page again.
        if (baseBean == null) {
            if (pageNum == 1) {
                myRetailAdapter.clearData();
                myRetailAdapter.notifyDataSetChanged();
            }
            ViewUtils.showToastError(R.string.failed_load_data);
            return;
        }
        // No data on a first page empties the list. No data on a later page changes nothing and
        // leaves pageNum unchanged.
        if (baseBean.getData() == null && pageNum == 1) {
            myRetailAdapter.clearData();
            myRetailAdapter.notifyDataSetChanged();
        }
        if (baseBean.getData() != null) {
            if (pageNum == 1) {
                myRetailAdapter.setData(baseBean.getData().getSales());
            } else {
                myRetailAdapter.appendDataList(baseBean.getData().getSales());
            }
            myRetailAdapter.notifyDataSetChanged();
            pageNum++;
        }
        if (myRetailAdapter.getItemCount() <= 0) {
            /**显示无数据*/
            EmptyViewUtil.show(this);
        }
    }

    /**
     * Left empty, as this screen only requests lookSaleInfo3. These two callbacks exist only to
     * satisfy the view interface.
     */
    @Override
    public void getlookSaleInfo(BaseBean<MyRetailBean> baseBean) {
    }

    @Override
    public void getlookSaleInfo2(BaseBean<MyRetailBean> baseBean) {
    }

    @Override
    public void getlookSaleInfo3(BaseBean<MyRetailBean> baseBean) {
        setupData(baseBean);
    }
}
