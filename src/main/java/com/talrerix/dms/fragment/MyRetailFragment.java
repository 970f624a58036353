/*
 * Shows a paged list of sales records in a pull-to-refresh, load-more list, fetched through
 * MyRetailPresenter in one of two modes chosen by the states flag. The first load and each refresh
 * restart at page 1. Both presenter callbacks feed setupData, which replaces or appends rows,
 * advances pageNum after a page with data, and shows the empty view when no rows remain. In the
 * states mode each result is also posted on RxBus.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.MyRetailAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.MyRetailBean;
import com.talrerix.dms.presenter.MyRetailPresenter;
import com.talrerix.dms.presenter.impl.MyRetailPresenterImpl;
import com.talrerix.lrecyclerview.interfaces.OnLoadMoreListener;
import com.talrerix.lrecyclerview.interfaces.OnRefreshListener;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerView;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerViewAdapter;

public class MyRetailFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, MyRetailPresenter.MyRetailView {
    private LRecyclerView mRvInvitation;
    /**
     * When true, requests go to lookSaleInfo with stateNum; when false, to lookSaleInfo2 with
     * stateNum2. initView also reads it once for the adapter mode, so setState must come before
     * the view is built to change that.
     */
    private boolean states;
    private int pageNum = 1;
    private MyRetailAdapter myRetailAdapter;
    MyRetailPresenter myRetailPresenter;
    private int stateNum = 0;
    private int stateNum2 = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_retailfragment, container, false);
        initView(view);
        myRetailPresenter = new MyRetailPresenterImpl(getActivity(), this);
        // The first request runs 100 ms later from the view's message queue, not inside
        // onCreateView.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },100);
        return view;
    }


    public void setState(boolean mDest) {
        this.states = mDest;
    }

    private void loadData() {
        // Page 1 makes setupData replace rows rather than append, and reopening load more lets a
        // new last page be reached.
        pageNum = 1;
        mRvInvitation.setNoMore(false);
        mRvInvitation.refreshComplete(10);
        if (states) {
            myRetailPresenter.lookSaleInfo(stateNum, pageNum);
        } else {
            myRetailPresenter.lookSaleInfo2(stateNum2, pageNum);
        }
    }

    private void initView(View view) {
        mRvInvitation = (LRecyclerView) findView(view, R.id.rv_invitation);
        mRvInvitation.setLoadingMoreProgressStyle(17);
        mRvInvitation.setHeaderViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        mRvInvitation.setFooterViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        mRvInvitation.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter mode is 0 when states is true and 1 when it is false.
        myRetailAdapter = new MyRetailAdapter(getActivity(),  !states ? 1 : 0);
        mRvInvitation.setAdapter(new LRecyclerViewAdapter(myRetailAdapter));
        mRvInvitation.setPullRefreshEnabled(true);
        mRvInvitation.setLoadMoreEnabled(true);
        mRvInvitation.setOnLoadMoreListener(this);
        mRvInvitation.setOnRefreshListener(this);
        EmptyViewUtil.initData(view, R.string.data_empty);
    }

    @Override
    public void onLoadMore() {
        //加载更多
        EmptyViewUtil.hide(getView());
        // pageNum already points at the next page, because setupData advances it after each page
        // with data.
        if (states) {
            myRetailPresenter.lookSaleInfo(stateNum, pageNum);
        } else {
            myRetailPresenter.lookSaleInfo2(stateNum2, pageNum);
        }

    }


    @Override
    public void onDestroy() {
        if(myRetailPresenter!=null){
            myRetailPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        loadData();
    }


    private void setupData(BaseBean<MyRetailBean> data) {
        if (states) {
            // In this mode every result is posted, a null one included.
            RxBus.getDefault().post(100001, data);
        }
        // A page shorter than 10 (or no data) is the last one; a failure leaves load more open.
        mRvInvitation.setNoMore(data != null && (data.getData() == null || data.getData().getSales() == null
                || data.getData().getSales().size() < 10));
        // On failure only a first-page request empties the list. pageNum is not advanced, so the
        // next load more retries the same page.
        if (data == null) {
            if (pageNum == 1) {
                myRetailAdapter.clearData();
                myRetailAdapter.notifyDataSetChanged();
            }
            ViewUtils.showToastError(R.string.failed_load_data);
            return;
        }
        if (data.getData() == null && pageNum == 1) {
            myRetailAdapter.clearData();
            myRetailAdapter.notifyDataSetChanged();
        }
        if (data.getData()!=null) {
            if (pageNum == 1) {
                myRetailAdapter.setData(data.getData().getSales());
            } else {
                myRetailAdapter.appendDataList(data.getData().getSales());
            }
            myRetailAdapter.notifyDataSetChanged();
            // For example, page 1 arriving moves it to 2, which the next onLoadMore then requests.
            pageNum++;
        }

        // This runs after every response, including a failed first page that cleared the list.
        if (myRetailAdapter.getItemCount() <= 0) {  //如果在fragment中调用一般传view
            EmptyViewUtil.show(getView());
        }

    }

    @Override
    public void getlookSaleInfo(BaseBean<MyRetailBean> data) {
       setupData(data);

    }

    @Override
    public void getlookSaleInfo2(BaseBean<MyRetailBean> data) {
         setupData(data);
    }

    @Override
    public void getlookSaleInfo3(BaseBean<MyRetailBean> data) {

    }
}
