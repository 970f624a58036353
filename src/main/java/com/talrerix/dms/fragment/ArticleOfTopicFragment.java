/*
 * Shows one topic's articles as a paged, searchable list with inline video playback through
 * GSYVideoManager. The arguments set in getInstance are read in onActivityCreated. They are sent
 * with pageNum, word and sortBy to DiscoverPresenter.getDiscoverList, which reports back through
 * result, isCollect, dianZan or resultListArticle. refreshData, loadMoreData and search set
 * pageNum and word before each request, and result uses pageNum to replace or append the shared
 * lists. The presenter must exist, created in onCreateView, before onActivityCreated makes the
 * first request. RxBus events received after registration there remove or patch rows in the
 * adapter's data.
 */
package com.talrerix.dms.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.Service.DownloadIntentService;
import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.adapter.ShareArticleAdapter;
import com.talrerix.dms.common.utils.ScrollCalculatorHelper;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.presenter.DiscoverPresenter;
import com.talrerix.dms.presenter.impl.DiscoverPresenterImpl;
import com.talrerix.dms.view.DiscoverShareWindow;
import com.talrerix.dms.view.LoadingDialogDown;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

//热点详情-文章
public class ArticleOfTopicFragment extends TabFragment implements DiscoverPresenter.DiscoverView {
    View view;
    RecyclerView recyclerView;
    ShareArticleAdapter adapter;
    DiscoverPresenter presenter;
    LoadingDialogDown dialog;
    private String topicId;
    private String sortBy;
    private String shareImageUrl;

    private FrameLayout emptyView;
    ScrollCalculatorHelper scrollCalculatorHelper;

    private LinearLayout ll_bottom;
    /**
     * Recomputed on every scroll from the layout manager; visibleCount is last minus first, so
     * rows 4 to 6 on screen give 2, not 3.
     */
    public int firstVisibleItem, lastVisibleItem;
    public int visibleCount;
    /**
     * Sent to DownloadIntentService as download_id for every video download started here.
     */
    private static final int DOWNLOADAPK_ID = 10;

    /**
     * The three values are read back only in onActivityCreated, so the fragment must be built
     * through this method for getArguments to return a Bundle.
     */
    public static ArticleOfTopicFragment getInstance(String type, String topicId, String sortBy) {
        ArticleOfTopicFragment articleOfTopicFragment = new ArticleOfTopicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("topicId", topicId);
        bundle.putString("sortBy", sortBy);
        articleOfTopicFragment.setArguments(bundle);
        return articleOfTopicFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so onDestroy can remove this same instance; it is attached to the
        // activity's decor view, so it fires on layout passes of the whole window.
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        handleWindowChange();
                    }
                };
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(globalLayoutListener);
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init must run first because initData attaches the layout manager and adapter to the
        // RecyclerView that init looks up.
        view = inflater.inflate(R.layout.discoverdetail_fragment1, container, false);
        init();
        // Balanced by unregister in onDestroy, not in onDestroyView.
        RxBus.getDefault().register(this);
        presenter = new DiscoverPresenterImpl(getActivity(), this);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first request passes true as its last argument, while refreshData and loadMoreData
        // pass false.
        Bundle bundle = getArguments();
        articType = bundle.getString("type");
        topicId = bundle.getString("topicId");
        sortBy = bundle.getString("sortBy");
        presenter.getDiscoverList(articType, topicId, word, pageNum, sortBy, true);
    }

    public void scrollTop() {
        recyclerView.scrollToPosition(0);
    }

    private void initData() {
        adapter = new ShareArticleAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The switch has only a default branch, so every scroll state is forwarded to the
                // helper.
                switch (newState) {
                    default:
                        scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;
                // A play position below 0 means nothing is playing; only a player tagged
                // DiscoverCircleList is paused once its row leaves the visible range, e.g. playing
                // row 2 with rows 5 to 9 visible pauses it.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //大于等于0说明有播放
                    int position = GSYVideoManager.instance().getPlayPosition();
                    String tag = GSYVideoManager.instance().getPlayTag();
                    if (tag.equals("DiscoverCircleList")) {
                        //判断当前播放的item是否在第一个到最后一个可见的item之间，不在的话就暂停
                        if ((position < firstVisibleItem || position > lastVisibleItem)) {
                            GSYVideoManager.onPause();
                        }
                    }
                }
            }

        });
        // Builds a band 180dp above and below screen centre for the helper, given with the
        // videoplayer view id; on a 1920px screen at density 3, 180dp is 540px, so top is 420 and
        // bottom 1500.
        int top = CommonUtil.getScreenHeight(getActivity()) / 2 - CommonUtil.dip2px(getActivity(), 180);
        int bottom = CommonUtil.getScreenHeight(getActivity()) / 2 + CommonUtil.dip2px(getActivity(), 180);
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.videoplayer, top, bottom);


        adapter.setOnChildViewClickListener(new ShareArticleAdapter.OnChildViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position indexes adapter.getData(), the same list that isCollect, dianZan and
                // the bus handler change.
                Article item = adapter.getData().get(position);
                int id = view.getId();
                if (id == R.id.ll_share) {
                    // 只复制文本
                    ViewUtils.copy(getActivity(), item.getContent());
                    // The fragment's root view, not the clicked child, anchors the popup.
                    shareWindow(ArticleOfTopicFragment.this.view, item);
                } else if (id == R.id.ll_collect) {
                    // 收藏
                    presenter.Collect(item.isFavorite(), item.getId(), position);
                } else if (id == R.id.ll_down) {
                    if (item.getType() == 1) {  //1图文
                        // 保存图片
                        downImage(item.getImageUrls());
                    } else if (item.getType() == 2) {  //2视频
                        // While any DownloadIntentService instance runs, a second download is
                        // refused with a toast.
                        if (isServiceRunning(DownloadIntentService.class.getName())) {
                            Toast.makeText(getActivity(), "正在下载", Toast.LENGTH_SHORT).show();
                        } else {
                            // 开始下载
                            ViewUtils.showToastSuccess("开始下载...");
                            // Strips the fixed host prefix so the service gets a relative path;
                            // the file name is the text after the last '/', e.g. a/b/clip.mp4
                            // gives clip.mp4, and a path with no '/' is used whole since
                            // lastIndexOf returns -1.
                            String videoUrl = item.getVideoUrl().replace("https://cdn.media.example/", "");
                            String urlName = videoUrl.substring(videoUrl.lastIndexOf('/') + 1);
                            Intent intent = new Intent(getActivity(), DownloadIntentService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("download_url", videoUrl);
                            bundle.putInt("download_id", DOWNLOADAPK_ID);
                            bundle.putString("download_title", item.getTitle());
                            bundle.putString("download_file", urlName);
                            intent.putExtras(bundle);
                            getActivity().startService(intent);
                        }
                    }
                } else if (id == R.id.dian_zan) {
                    presenter.dianZan(item.isLike(), item.getId(), position);
                }
            }
        });
    }

    private void init() {
        recyclerView = (RecyclerView) findView(view, R.id.recyclerView);
        ll_bottom = (LinearLayout) findView(view, R.id.ll_bottom);
        emptyView = view.findViewById(R.id.ll_empty);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    /**
     * One-based page counter; result treats 1 as a fresh list and any larger value as a page to
     * append.
     */
    private int pageNum = 1;
    /**
     * Empty by default; once search sets it, later refreshes and load-mores keep filtering by it.
     */
    private String word = "";

    @Override
    public void doComment(BaseBean response, CommentParam param) {

    }

    private RefreshLayout refreshLayout;

    public void refreshData(RefreshLayout refreshLayout) {
        // Stored so result can finish the matching refresh or load-more animation and then drop
        // the reference.
        this.refreshLayout = refreshLayout;
        pageNum = 1;
        presenter.getDiscoverList(articType, topicId, word, pageNum, sortBy, false);
    }

    public void loadMoreData(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Raised before the request; result lowers it again on a null response, so the failed page
        // is asked for again next time.
        pageNum++;
        presenter.getDiscoverList(articType, topicId, word, pageNum, sortBy, false);
    }

    public void search(String word) {
        // No RefreshLayout is stored here, so result finishes no animation for this request.
        pageNum = 1;
        this.word = word;
        presenter.getDiscoverList(articType, topicId, word, pageNum, sortBy, true);
    }

    /**
     * The one list handed to the adapter in result: cleared and refilled for page 1, appended to
     * for later pages.
     */
    List<Article> lists = new ArrayList<>();
    /**
     * Default used until onActivityCreated overwrites it from the arguments.
     */
    private String articType = "all";

    private void shareWindow(View parent, Article item) {
        // Taps that ViewUtils.isFastClick reports as too quick open no popup.
        if (ViewUtils.isFastClick()) {
            return;
        }
        DiscoverShareWindow addCommentWindow = new DiscoverShareWindow(getActivity(), item);
        //显示窗口
        addCommentWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    // 下载
    private void downImage(String listString) {
        // imageUrls is a comma-separated string and only the first entry is kept, e.g. a.jpg,b.jpg
        // stores a.jpg in shareImageUrl.
        String[] strings = listString.split(",");
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < strings.length; i++) {
            list.add(strings[i]);
        }
        shareImageUrl = list.get(0);
        dialog = new LoadingDialogDown(getActivity(), "数据加载中...");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {

            }
        }).start();
    }

    // 判断服务是否在运行
    private boolean isServiceRunning(String name) {
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Compares each running service's class name with the given fully qualified name and stops
        // at the first match; an empty list returns false at once.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);
        if (serviceList.size() <= 0) {
            return false;
        }
        boolean isFlag = false;
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().equals(name)) {
                isFlag = true;
                break;
            }
        }
        return isFlag;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab becomes hidden, a DiscoverCircleList player is paused first, then all
        // videos are released whatever their tag.
        if (!isVisibleToUser) {
            if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                //大于等于0说明有播放
                int position = GSYVideoManager.instance().getPlayPosition();
                String tag = GSYVideoManager.instance().getPlayTag();
                if (tag.equals("DiscoverCircleList")) {
                    GSYVideoManager.onPause();

                }
            }
            //是否可见状态已经变为不可见
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the bus registration from onCreateView and removes the layout listener from
        // onCreate by the same instance.
        RxBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
        getActivity().getWindow().getDecorView().getViewTreeObserver()
                .removeOnGlobalLayoutListener(globalLayoutListener);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        // Codes handled: 1000 releases all players; 10095 carries an id string and removes the
        // first row with that id, ignoring case; 32764345 carries an Article whose favorite and
        // like state and counts are copied onto the matching row.
        if (event.what == 1000) {
            GSYVideoManager.releaseAllVideos();
        } else if (event.what == 545454) {

        } else if (event.what == 10095) {
            for (Article b : adapter.getData()) {
                if (b.getId().equalsIgnoreCase((String) event.object)) {
                    // Leaving the loop right after removal is needed, since continuing a for-each
                    // over a list just changed would throw ConcurrentModificationException.
                    adapter.getData().remove(b);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        } else if (event.what == 32764345) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                Article artic = (Article) event.object;
                if (adapter.getData().get(i).getId().equalsIgnoreCase(artic.getId())) {
                    adapter.getData().get(i).setFavorite(artic.isFavorite());
                    adapter.getData().get(i).setLike(artic.isLike());
                    adapter.getData().get(i).setFavoriteCount(artic.getFavoriteCount());
                    adapter.getData().get(i).setLikeCount(artic.getLikeCount());
                    // Refreshes only row i instead of the whole list.
                    adapter.updateOneItem(i, adapter.getData().get(i));
                    break;
                }
            }
        }
    }

    /**
     * Set in onConfigurationChanged: true only while the orientation is landscape.
     */
    boolean mFull = false;


    /**
     * Runs on each global layout pass and reads the visible frame of the activity window, logging
     * its top and bottom.
     */
    private void handleWindowChange() {
        Rect r = new Rect();
        //获取当前界面可视部分
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Log.i("display  ", "top = " + r.top);
        Log.i("display  ", "bottom = " + r.bottom);
        //计算出可见屏幕的高度
        int displayHeight = r.bottom - r.top;
        //获得屏幕整体的高度
        int height = getActivity().getWindow().getDecorView().getHeight();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        //是否横屏
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;

        } else {
            mFull = true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The shared player follows the fragment's lifecycle: resumed here, paused in onPause.
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void result(BaseBean<List<Article>> response) {
        // Finishes refresh when pageNum is 1 and load-more otherwise, then clears the reference so
        // a later request without a layout, such as search, finishes nothing.
        if (refreshLayout != null) {
            if (pageNum == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            refreshLayout = null;
        }
        if (pageNum == 1) {
            // An empty or failed first page shows the empty view and returns before lists or the
            // adapter are touched, so the adapter keeps its earlier rows.
            if (response == null || response.getData() == null || response.getData().size() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            } else {
                emptyView.setVisibility(View.GONE);
            }
            lists.clear();
            lists.addAll(response.getData());
        } else {
            // A later page with data is appended; a null response steps pageNum back by one, e.g.
            // 3 to 2, so the next load-more requests page 3 again.
            if (response != null) {
                if (response.getData() != null) {
                    lists.addAll(response.getData());
                }
            } else {
                pageNum--;
                if (ll_bottom.getVisibility() != View.VISIBLE) {
                    ll_bottom.setVisibility(View.GONE);
                }
            }
        }
        // The same lists instance is passed on every call.
        adapter.setItemData(lists);
    }

    @Override
    public void resultListArticle(BaseBean<Article> response, int index) {
        // All three presenter callbacks follow this order: a null response shows a generic error,
        // a negative code shows the server's message, otherwise the result is applied.
        if (response == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (response.getCode() < 0) {
            ViewUtils.showToastError(response.getMessage());
        } else {
            Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
            intent.putExtra("title", response.getData().getTitle());
            intent.putExtra("content", response.getData().getContent());
            intent.putExtra("url", response.getData().getUrl());
            intent.putExtra("discoverCircleBean", response.getData());
            intent.putExtra("index", index);
            // Started from the activity with request code 1000, so the result goes to the
            // activity's onActivityResult, not this fragment's.
            getActivity().startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void isCollect(BaseBean response, int position, boolean isCollect) {
        if (response == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (response.getCode() < 0) {
            ViewUtils.showToastError(response.getMessage());
        } else {
            // Adjusts the count locally instead of reloading, e.g. 5 becomes 6 on collect and 4 on
            // uncollect.
            Article article = adapter.getData().get(position);
            article.setFavorite(isCollect);
            if (isCollect) {
                article.setFavoriteCount(article.getFavoriteCount() + 1);
            } else {
                article.setFavoriteCount(article.getFavoriteCount() - 1);
            }
            adapter.updateOneItem(position, article);
        }
    }

    @Override
    public void dianZan(BaseBean response, int position, boolean isLike) {
        if (response == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (response.getCode() < 0) {
            ViewUtils.showToastError(response.getMessage());
        } else {
            // Mirrors isCollect for likes: the flag is set and likeCount moves by one.
            Article article = adapter.getData().get(position);
            article.setLike(isLike);
            if (isLike) {
                article.setLikeCount(article.getLikeCount() + 1);
            } else {
                article.setLikeCount(article.getLikeCount() - 1);
            }
            adapter.updateOneItem(position, article);
        }
    }
}
