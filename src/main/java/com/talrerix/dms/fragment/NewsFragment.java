/*
 * Lists news items in a reversed vertical list inside a SmartRefreshLayout, filled with ten
 * locally built entries rather than fetched data. Pulling to refresh appends ten more locally
 * built entries and redraws the list. Load more only closes its indicator.
 */
package com.talrerix.dms.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.NewsAdapter;
import com.talrerix.dms.domain.model.NewsBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends TabFragment {
    View view;
    private SmartRefreshLayout smartRefresh;
    private RecyclerView recyclerView;
    /**
     * The same list backs the adapter and entries are added to it in place, so
     * notifyDataSetChanged is enough to show them.
     */
    List<NewsBean> newsLists;
    private NewsAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.new_fragment, container,false);
        init();
        initData();
         return view;
    }

    private void initData() {

    }

    private void init() {
        smartRefresh = (SmartRefreshLayout) findView(view,R.id.smartRefresh);
        recyclerView = (RecyclerView) findView(view,R.id.recyclerView);
        newsLists = new ArrayList<>();
        for (int i=0;i<10;i++){
            NewsBean bean = new NewsBean();
            bean.setNewsTitle("消息标题"+i);
            newsLists.add(bean);
        }
        adapter = new NewsAdapter(R.layout.news_item, newsLists);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // Reverse layout draws the first entry at the bottom and later entries above it.
        manager.setReverseLayout(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // finishRefresh(2000) closes the header after a 2000 ms delay. The list itself is
                // updated straight away, before the header closes.
                smartRefresh.finishRefresh(2000);
                // Each refresh adds the same ten titles numbered 10 to 19, so two refreshes give
                // 30 entries with those ten titles appearing twice.
                for (int i=0;i<10;i++){
                    NewsBean bean = new NewsBean();
                    bean.setNewsTitle("消息标题"+(i+10));
                    newsLists.add(bean);
                }
                adapter.notifyDataSetChanged();
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

                // No entries are added here; the footer is only closed after 2000 ms.
                smartRefresh.finishLoadMore(2000);
            }
        });

    }
}
