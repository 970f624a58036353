/*
 * Shows a paged list of shares in a pull-to-refresh list, loaded through ShareListPresenter. The
 * first request is sent from onCreateView for page 0. getShare receives each page, clears the list
 * when the page is 0, appends the rows and advances pageNum. Refresh restarts at page 0.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ShareListAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.domain.model.ShareListBean;
import com.talrerix.dms.presenter.ShareListPresenter;
import com.talrerix.dms.presenter.impl.ShareListPresenterImpl;
import com.talrerix.lrecyclerview.interfaces.OnLoadMoreListener;
import com.talrerix.lrecyclerview.interfaces.OnRefreshListener;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerView;
import com.talrerix.lrecyclerview.recyclerview.LRecyclerViewAdapter;

public class ShareListFragment extends TabFragment implements ShareListPresenter.ShareListView, OnLoadMoreListener, OnRefreshListener {
    LRecyclerView rv_history;
    private ShareListAdapter shareListAdapter;
    /**
     * Zero-based page counter. It defaults to 0, so the first load asks for page 0, and it goes up
     * by one after each non-null response.
     */
    private int pageNum;
    private ShareListPresenter shareListPresenter;
    View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.sharelist2, container,false);
        init();
        // The presenter has to exist before loadData runs, because loadData calls it directly.
        shareListPresenter = new ShareListPresenterImpl(getActivity(),this);
        loadData(pageNum);
        return view;
    }


    private void init() {
        rv_history = (LRecyclerView) findView(view, R.id.rv_history);
        rv_history.setLoadingMoreProgressStyle(17);
        rv_history.setHeaderViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        rv_history.setFooterViewColor(R.color.colorPrimary, R.color.colorPrimary, R.color.main_bg);
        rv_history.setLayoutManager(new LinearLayoutManager(getActivity()));
        shareListAdapter = new ShareListAdapter(getActivity());
        LRecyclerViewAdapter mRecyclerAdapter = new LRecyclerViewAdapter(shareListAdapter);
        rv_history.setAdapter(mRecyclerAdapter);
        rv_history.setPullRefreshEnabled(true);
        rv_history.setOnRefreshListener(this);
        rv_history.setLoadMoreEnabled(false);
        rv_history.setOnLoadMoreListener(this);
        EmptyViewUtil.initData(view, R.string.empty_data);
    }


    @Override
    public void getShare(ShareListBean data) {
        // A failed first page shows the empty view. A failed later page is ignored and pageNum is
        // kept, so the same page is requested again.
        if (data == null && pageNum == 0) {
            EmptyViewUtil.show(view);
            return;
        }
        if (data == null) {
            return;
        }
        if (pageNum == 0) {
            EmptyViewUtil.hide(view);
        } else {
            // A later page with no rows marks the list as finished, but only when rows are already
            // shown.
            rv_history.setNoMore(data.getData().size() == 0 && shareListAdapter.getItemCount() > 0);
        }

        // Page 0 replaces the list: old rows are cleared before the new ones are appended.
        if (pageNum == 0) {
            shareListAdapter.clearData();
            shareListAdapter.notifyDataSetChanged();
        }
        shareListAdapter.appendDataList(data.getData());
        shareListAdapter.notifyDataSetChanged();
        // For example, once page 0 arrives pageNum is 1, so the next load more asks for page 1.
        pageNum++;
    }

    @Override
    public void onLoadMore() {
        //加载更多
        loadData(pageNum);
    }

    private void loadData(int nub) {
        shareListPresenter.sendShare(nub);
    }


    @Override
    public void onRefresh() {
        // Resetting to 0 before sending makes getShare treat the reply as a fresh first page and
        // clear the old rows.
        pageNum = 0;
        rv_history.refreshComplete(10);
        loadData(pageNum);

    }
}
