/*
 * Shows one goods category as a paged, pull-to-refresh product list, requesting page num from the
 * goods endpoint with the category id passed to newInstance. The fields i and num are shared by
 * the refresh, load-more and bus handlers and the HTTP callback. Each handler sets them before
 * calling ShopList, and the callback reads i to choose which animation to finish and whether to
 * replace or append the items. Bus event 20 switches the same adapter between a two-column
 * staggered grid and a single-column list.
 */
package com.talrerix.dms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.ProductBean;
import com.talrerix.dms.gg.ShoppingAdapter1;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ShopDetailFragment extends TabFragment{
    public static final String ARGS_PAGE = "args_page";
    private int mPage;
    RecyclerView recyclerView;
    View view;

    String typeid="", title="";
    /**
     * Backing list shared with the adapter; item clicks index straight into it, so it must stay in
     * step with what the adapter shows.
     */
    List<ProductBean> list = new ArrayList<>();
    /**
     * i records which action started the current request: 0 for the first load from onCreate, 1
     * for a refresh, 2 for a load more. num is the 1-based page number sent as pageNum.
     */
    int i = 0, num = 1;
    ShoppingAdapter1 adapter;
    TextView title1;

    /**
     * 上拉下啦控件
     */
    private RefreshLayout refreshLayout;

    /**
     * Category id and title travel in the arguments under "goods" and "title", so they are still
     * there if the system recreates the fragment.
     */
    public static ShopDetailFragment newInstance(int page, String typeid, String title) {
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        args.putString("goods", typeid);
        args.putString("title", title);
        ShopDetailFragment fragment = new ShopDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPage = getArguments().getInt(ARGS_PAGE);
        typeid = getArguments().getString("goods");
        title = getArguments().getString("title");
        Log.e("wh", typeid + "===" + title);
        // The first page is requested here, before onCreateView, with i still 0, so its reply
        // finishes no refresh animation and appends to the empty list.
        ShopList();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.shopdetail_fragment, container,false);
        initView();
        // Paired with the unregister in onDestroy.
        RxBus.getDefault().register(this);
        return view;
    }

    /**
     * 底部文字
     */
    private View ll_bottom;
    private void initView() {
        ll_bottom = findView(view, R.id.ll_bottom);//底部文字
        title1 = (TextView) findView(view, R.id.title);
        title1.setText(title);

        refreshLayout = (RefreshLayout) findView(view, R.id.refreshLayout);
        recyclerView = (RecyclerView) findView(view, R.id.recyclerView);

        recyclerView.setNestedScrollingEnabled(false);

        EmptyViewUtil.initData(view, R.string.data_empty);//空背景

        // Starts as a two-column grid, matching ShopFragment's starting card mode, where isCard is
        // true.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        adapter = new ShoppingAdapter1(getActivity(), list);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new ShoppingAdapter1.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                Intent intent = new Intent(getActivity(), CommodityDetailsActicvity.class);
                // pos is an adapter position, used directly as an index into list.
                intent.putExtra("goodsId", list.get(pos).id);
                intent.putExtra("discount", list.get(pos).discount);
                startActivity(intent);
            }
        });

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh goes back to page 1 and sets i to 1, so a successful reply replaces
                // the list instead of appending.
                i=1;
                num = 1;
                ShopList();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Load more asks for the next page. onError undoes the increment if the request
                // fails, e.g. num 3 becomes 4 and falls back to 3.
                i=2;
                num++;
                ShopList();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        switch (event.what) {
            case 16:
                // Event 16 reloads from page 1 the same way a pull-to-refresh does.
                i = 1;
                num = 1;
                ShopList();
                break;
            case 20:
                // Event 20 carries ShopFragment's isCard value from before its toggle: true
                // switches to the list layout, false back to the grid.
                if(!(boolean) (event.object)){
                    loadGridData();
                }else{
                    loadListData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 按类型加载商品列表
     */
    public void ShopList() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", "" + num);

        // The category id is appended to the goods endpoint path; the page number goes as the
        // pageNum parameter.
        TBY.http().get(ApiConfig.goods + typeid, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Stops whichever animation started this request; on a failed load more num is
                // stepped back, so the next attempt asks for the same page again.
                if (i == 1) {
                    refreshLayout.finishRefresh();
                } else if (i == 2) {
                    num--;
                    refreshLayout.finishLoadMore();
                }
            }
            @Override
            public void onResponse(String response, int id) {
                // A refresh reply with items or with code "-2" replaces the list, while a
                // load-more reply is appended to what is already loaded. A refresh reply with any
                // other code keeps the loaded items.
                if (i == 1) {
                    refreshLayout.finishRefresh();
                } else if (i == 2) {
                    refreshLayout.finishLoadMore();
                }

                HashMap<String, String> map = AnalyticalJSON.getHashMap(response);
                if (i == 1 && (map.get("code").equals("1") || map.get("code").equals("-2"))) {
                    list.clear();
                    adapter.setdata(list);
                }
                if (map.get("code").equals("1")) {
                    EmptyViewUtil.hide(view);
                    List beanlist = JSONArray.parseArray(map.get("data"), ProductBean.class);
                    list.addAll(beanlist);
                    adapter.setdata(list);

                    // A page with fewer than 10 items is taken as the last one: load more is
                    // turned off and the bottom text shown. E.g. 7 items shows the footer, while
                    // 10 keeps load more on and hides it.
                    if(beanlist.size()<10){//没有数据了
                        ll_bottom.setVisibility(View.VISIBLE);
                        refreshLayout.setEnableLoadMore(false);
                    }else{
                        refreshLayout.setEnableLoadMore(true);
                        ll_bottom.setVisibility(View.GONE);
                    }
                } else if (map.get("code").equals("-2")) {
                    // Code "-2" shows the empty view only when no items are loaded at all.
                    if((list.size()==0)||(list==null)){
                        EmptyViewUtil.show(view);
                    }
                } else {
                    // Any other code hides the empty view and toasts the server's message, leaving
                    // the list as it was.
                    EmptyViewUtil.hide(view);
                    ViewUtils.showToastInfo(map.get("message"));
                }
            }

        });
    }

    /**
     * Swaps in a vertical linear layout manager and sets the same adapter again, so the loaded
     * items stay. setmode picks the adapter's item form, and the padding is cleared for full-width
     * rows.
     */
    private void loadListData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setPadding(0,0,0,0);

        adapter.setmode(1);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Restores the two-column grid with 5 dp side padding and 10 dp top padding, then sets the
     * adapter in mode 2.
     */
    private void loadGridData() {
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);
        recyclerView.setPadding(ViewUtils.dip2px(5), ViewUtils.dip2px(10), ViewUtils.dip2px(5),0);

        adapter.setmode(2);
        recyclerView.setAdapter(adapter);
    }
}
