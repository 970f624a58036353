/*
 * Shows the user's collected goods as a vertical list with pull-to-refresh and load-more paging.
 * Creating the view wires up the refresh layout, list and adapter, then starts an automatic
 * refresh that requests page 1. Each load-more raises the shared page counter and requests the
 * next page. Every reply goes into one shared item list that is handed back to the adapter, and a
 * page-1 reply clears that list first. A page-1 reply whose code is not a success shows the empty
 * placeholder instead.
 */
package com.talrerix.dms.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.GoodsCollectAdapter;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.CollectGoodBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCollectGoodFragment extends TabFragment {

    RecyclerView recyclerView;
    SmartRefreshLayout smartRefresh;

    private GoodsCollectAdapter adapter;
    private View empty;

    /**
     * Page last requested. It starts at 1, is reset to 1 on refresh and is raised before each
     * load-more. After a failed load-more it is lowered again, so the next attempt asks for the
     * same page.
     */
    private int pageNum = 1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_collect, null);
        init(view);
        // This must run after init so that the refresh listener already exists, because the
        // automatic refresh calls it to load page 1.
        smartRefresh.autoRefresh();
        return view;
    }

    /**
     * Items gathered across all loaded pages. The same list object is passed to the adapter after
     * each change.
     */
    private List<CollectGoodBean> datas = new ArrayList<>();

    @SuppressLint("WrongConstant")
    private void init(View view) {
        empty = findView(view, R.id.ll_empty);
        smartRefresh = (SmartRefreshLayout) findView(view, R.id.smartRefresh);
        recyclerView = (RecyclerView) findView(view, R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                pageNum = 1;
                getFavoritesList(pageNum, "1");
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The counter is raised before the request, so after page 1 the first load-more
                // asks for page 2.
                pageNum++;
                getFavoritesList(pageNum, "1");
            }
        });
        adapter = new GoodsCollectAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //获取收藏列表
    private void getFavoritesList(final int pageNum, String type) {
        // Asks for one page of ten items of type "1". In the callbacks, the final parameter
        // pageNum (not the field) decides whether the reply is treated as a refresh or as a
        // load-more.
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("pageNum", pageNum + "");
        map.put("pageSize", "10");
        TBY.http().get(ApiConfig.get_collect_goods, map, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                // stop the refresh/load-more indicator so it doesn't spin forever
                if (pageNum == 1) {
                    smartRefresh.finishRefresh();
                } else {
                    smartRefresh.finishLoadMore();
                    // The counter is lowered only if no later request has moved it. For example,
                    // if page 3 fails while the field is still 3, it goes back to 2, and the next
                    // load-more asks for page 3 again.
                    if (MyCollectGoodFragment.this.pageNum == pageNum) {
                        MyCollectGoodFragment.this.pageNum--;
                    }
                }
                Log.e("wh", "===" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                if (pageNum == 1) {
                    smartRefresh.finishRefresh();
                    // The list is emptied and the adapter updated before the reply is parsed, so a
                    // refresh with a non-success code leaves the list showing no items.
                    datas.clear();
                    adapter.updateData(datas);
                } else {
                    smartRefresh.finishLoadMore();
                }

                JSONObject object = JSON.parseObject(response);
                // Code 1 hides the placeholder and appends the parsed items. Code -2 shows the
                // placeholder on the first page only, with no message. Any other code does the
                // same and also shows the server's message as an error toast.
                if (object.getInteger("code") == 1) {
                    empty.setVisibility(View.GONE);
                    datas.addAll(JsonUtil.jsonToArray(object.getString("data"), CollectGoodBean[].class));
                    adapter.updateData(datas);
                } else if (object.getInteger("code") == -2) {
                    if (pageNum == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (pageNum == 1) {
                        empty.setVisibility(View.VISIBLE);
                    }
                    ViewUtils.showToastError(object.getString("message"));
                }
            }
        });
    }
}
