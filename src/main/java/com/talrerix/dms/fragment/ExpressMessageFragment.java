/*
 * Lists brand stories in a ListView with paged pull-to-refresh and load-more, acting as the
 * HomeView of a HomePresenter. A refresh sets pageNum back to 1, load-more increments it, and both
 * ask the presenter for that page. The presenter answers through onLoadBrandStory, which replaces
 * the list for page 1 and appends to it for later pages. It also toggles an empty view and turns
 * load-more off once a page comes back empty or short. The "page" argument set by newInstance is
 * read in onActivityCreated and passed to ExpressMsgAdapter, and the other HomeView callbacks do
 * nothing.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.BaseActivity;
import com.talrerix.dms.adapter.ExpressMsgAdapter;
import com.talrerix.dms.domain.model.AdvModule;
import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.model.LiveRoom;
import com.talrerix.dms.domain.netservice.common.model.HomeResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.HomePresenter;
import com.talrerix.dms.presenter.impl.HomePreseterImpl;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class ExpressMessageFragment extends Fragment implements HomePresenter.HomeView {

    /**
     * Shared with the adapter; it is cleared when page 1 arrives and extended for later pages.
     */
    ArrayList<BrandStory> list = new ArrayList<>();
    /**
     * Position argument from newInstance, passed to the adapter; it is separate from pageNum, the
     * server page being requested.
     */
    int mPage;
    private View empty;
    private ExpressMsgAdapter adapter;
    private SmartRefreshLayout refreshLayout;
    /**
     * Server page number, starting at 1; the success and failure paths below read it to tell a
     * refresh from a load-more.
     */
    private int pageNum = 1;
    ListView order_list1;
    View view;
    private HomePreseterImpl mHomePresenter;

    /**
     * The position is stored under "page", and onActivityCreated reads it from the arguments, so
     * the fragment needs arguments such as the ones set here.
     */
    public static ExpressMessageFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("page", position);
        ExpressMessageFragment fragment = new ExpressMessageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.orderfragment, container, false);
        // The cast requires the host activity to be a BaseActivity.
        mHomePresenter = new HomePreseterImpl((BaseActivity) getActivity(), this);
        return view;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPage = getArguments().getInt("page");
        // Runs after onCreateView, so the view fields used by initView already exist.
        initView();
    }

    private void initView() {
        empty = view.findViewById(R.id.ll_empty);
        order_list1 = view.findViewById(R.id.order_list1);
        adapter = new ExpressMsgAdapter(getActivity(), list, mPage);
        order_list1.setAdapter(adapter);
        refreshLayout = view.findViewById(R.id.smartRefresh);
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.autoRefresh();
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Load-more may have been disabled after a short or empty page, so a refresh turns
                // it back on.
                refreshlayout.setEnableLoadMore(true);
                pageNum = 1;
                mHomePresenter.loadBrandStory(pageNum);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // The counter is raised before the request, so a failed response has to lower it
                // again, as done in onLoadBrandStory.
                pageNum = pageNum + 1;
                mHomePresenter.loadBrandStory(pageNum);
            }
        });
    }


    @Override
    public void onLoadBrandStory(BaseResponse<List<BrandStory>> data) {
        // A null response or null data list takes the failure branch.
        if (data != null && data.getData() != null) {
            if (data.getData().size() == 0) {
                // Empty first page: the list is cleared and the empty view is shown. An empty
                // later page only means there are no more pages.
                if (pageNum == 1) {
                    list.clear();
                    adapter.setList(list);
                    empty.setVisibility(View.VISIBLE);
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    refreshLayout.setEnableLoadMore(false);
                }
            } else {
                // Any non-empty page hides the empty view, including the first page after an
                // earlier empty result.
                empty.setVisibility(View.GONE);
                if (pageNum == 1) {
                    list.clear();
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                    // A later page shorter than 10 items counts as the last page. For example, if
                    // page 3 returns 7 items, load-more is turned off. A short first page does not
                    // turn load-more off.
                    if (data.getData() == null || data.getData().size() < 10) {
                        refreshLayout.setEnableLoadMore(false);
                    }
                }
                // Page 1 data replaces the list because it was cleared above, and later pages are
                // appended.
                list.addAll(data.getData());
                adapter.setList(list);
            }
        } else {
            // A failed load ends the animation; a failed later page is requested again next time.
            if (pageNum > 1) {
                pageNum--;
            }
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * Required by HomePresenter.HomeView; this fragment only uses brand stories.
     */
    @Override
    public void onLoadHomeData(HomeResult data) {

    }



    @Override
    public void getModuleList(BaseResponse<List<AdvModule>> data) {

    }


    @Override
    public void loadLiveRooms(BaseResponse<List<LiveRoom>> data) {

    }


}
