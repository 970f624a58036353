/*
 * Builds a discovery screen from a horizontal strip of topics fetched from the server and a
 * two-page ViewPager of DiscoverDetailFragment feeds, keyed "recommend" and "all" and linked to an
 * XTabLayout. One SmartRefreshLayout serves both pages: pull-to-refresh reloads the topics and
 * refreshes whichever page is current, and load-more goes to that page as well. The fragment
 * registers with RxBus in onCreateView and unregisters in onDestroy. One bus event switches to the
 * second page, starts a refresh and deletes the files in a publish folder on external storage. Tab
 * checks are reported to Baidu StatService as page start and end, and clicks open other activities
 * or scroll the current page to the top.
 */
package com.talrerix.dms.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.androidkun.xtablayout.XTabLayout;
import com.baidu.mobstat.StatService;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.ArticlePublishActivity;
import com.talrerix.dms.activity.ArticleSearchActivity;
import com.talrerix.dms.activity.MyArticleActivity;
import com.talrerix.dms.adapter.MyFragmentPagerAdapter;
import com.talrerix.dms.adapter.TopicAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.ArticleTopics;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiscoverFragment extends TabFragment implements View.OnClickListener {

    private RecyclerView topicList;
    SmartRefreshLayout refreshLayout;
    MyFragmentPagerAdapter adapter;
    View view;
    /**
     * Page titles, in the same order as fragments, so that index i of both lists describes pager
     * page i.
     */
    List<String> mTitleList = new ArrayList<>();
    /**
     * Index 0 holds the "recommend" page and index 1 the "all" page; onBusEvent, onClick and the
     * refresh listeners all depend on this order.
     */
    List<Fragment> fragments = new ArrayList<>();
    private FrameLayout searchLayout;

    /**
     * The TopicAdapter is created over this list, and its contents are replaced through setNewData
     * whenever getTopicIds succeeds.
     */
    List<ArticleTopics> topicsBeans = new ArrayList<>();
    ViewPager viewPager ;

    private XTabLayout tabLayout;

    private DiscoverDetailFragment recommend;
    private DiscoverDetailFragment all;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.discoverfragment1, container,false);
        // A fragment's root view must not already have a parent when the framework attaches it, so
        // any existing parent is removed first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Top padding equal to the status bar height makes the content start below the status bar.
        view.setPadding(0, ViewUtils.getStatusBarHeight(getActivity()),0,0);
        initView(view);
        // Registration here is paired with unregister in onDestroy and must happen before any bus
        // event can reach onBusEvent.
        RxBus.getDefault().register(this);
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadData() {
        getTopicIds();
    }

    private void initView(View view) {
        topicList = findView(view, R.id.topic_list);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        findView(view, R.id.publish_btn).setOnClickListener(this);
        findView(view, R.id.my_article).setOnClickListener(this);
        searchLayout = findView(view, R.id.layout_search);
        findView(view, R.id.back_top_view).setOnClickListener(this);
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ArticleSearchActivity.class));
            }
        });
        tabLayout = findView(view, R.id.xTablayout);
        viewPager = findView(view, R.id.viewPager2);

        // The two titles and the two tabs must stay in the same order as the fragments added
        // below.
        mTitleList.add("推荐");
        mTitleList.add("全部");
        tabLayout.addTab(tabLayout.newTab().setText("推荐"));
        tabLayout.addTab(tabLayout.newTab().setText("全部"));

        // Both pages are the same fragment class, each created with a different key.
        recommend = DiscoverDetailFragment.Companion.getInstance("recommend");
        all = DiscoverDetailFragment.Companion.getInstance("all");


        fragments.add(recommend);
        fragments.add(all);
        // The adapter receives titles and fragments as parallel lists, so position 0 maps to
        // "recommend" and position 1 to "all".
        adapter=new MyFragmentPagerAdapter(getFragmentManager(),mTitleList,fragments);
        viewPager.setAdapter(adapter);
        topicList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Horizontal list of topics backed by topicsBeans, which stays empty until the first
        // getTopicIds response arrives.
        topicAdapter = new TopicAdapter(R.layout.item_artic_topics, topicsBeans, 0);
        topicList.setAdapter(topicAdapter);
        tabLayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Selecting a tab moves the pager to the page with the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {

            }
        });
        tabLayout.setupWithViewPager(viewPager);
        // Load-more is handed to the fragment of the current page, together with the shared
        // refresh layout.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                ((DiscoverDetailFragment) fragments.get(viewPager.getCurrentItem())).loadMoreData(refreshLayout);
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Topics are fetched again on each refresh, but only the page currently shown is
                // refreshed, and the other page keeps its data.
                getTopicIds();
                ((DiscoverDetailFragment) fragments.get(viewPager.getCurrentItem())).refreshData(refreshlayout);
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus registration made in onCreateView.
        RxBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the pager and refresh layout can be touched directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(final RxBusEvent event) {
        switch (event.what) {
            // article upload finished: show the "all" tab and clear the publish cache
            case 10096:
                // Index 1 is the "all" page, so the refresh started on the next line goes to that
                // page.
                viewPager.setCurrentItem(1);
                // autoRefresh fires the OnRefreshListener set in initView, which reloads topics
                // and refreshes the now-current "all" page.
                refreshLayout.autoRefresh();
                File mFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tby_publish/");
                if (mFile.exists() && mFile.isDirectory()) {
                    File[] files = mFile.listFiles();
                    // Only direct entries are deleted; File.delete returns false for a non-empty
                    // subdirectory, and that entry is skipped without a log line.
                    for (int i = 0; i < files.length; i++) {
                        boolean delete = files[i].delete();
                        if (delete) {
                            Log.e("TAGTAG", "删除单个文件" + files[i].getAbsolutePath() + "成功！");
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onTabChecked(boolean checked) {
        if (checked) {
            StatService.onPageStart(BaseApplication.getContext(), "发现");
        } else {
            StatService.onPageEnd(BaseApplication.getContext(), "发现");
        }
        super.onTabChecked(checked);
    }

    private TopicAdapter topicAdapter;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.publish_btn: {
                startActivity(new Intent(getActivity(), ArticlePublishActivity.class));
                break;
            }
            case R.id.my_article:{
                startActivity(new Intent(getActivity(), MyArticleActivity.class));
                break;
            }
            case R.id.back_top_view:
                // Scrolls the page that is on screen: position 0 is recommend, and any other
                // position is all.
                if (viewPager.getCurrentItem() == 0 ){
                    recommend.scrollTop();
                }else {
                    all.scrollTop();
                }
                break;
        }
    }

    private void getTopicIds() {
        // Posts with no parameters; failures and network errors are ignored, so the topic strip
        // keeps whatever it showed before.
        TBY.http().post(ApiConfig.GET_TOPICS, null, new DataCallBack() {

            @Override
            public void onSuccess(final String result) {
                // The response body is parsed as a JSON array of ArticleTopics.
                List<ArticleTopics> data = JsonUtil.jsonToArray(result, ArticleTopics[].class);
                // The raw JSON string, not the parsed list, is stored under the key "TOPICS".
                SPUtils.putObject("TOPICS", result);
                topicAdapter.setNewData(data);
            }

            @Override
            public void onFailed(String errmsg) {

            }

            @Override
            public void onNetworkError(String errmsg) {

            }
        });
    }
}
