/*
 * Shows one member's favourited articles as a paged, vertical list fed by a DiscoverPresenter and
 * drawn by ShareArticleAdapter. onCreate hooks a layout listener on the window, and onCreateView
 * builds the view, registers with RxBus and creates the presenter. onActivityCreated then asks for
 * page 1. The presenter answers through result, isCollect, dianZan and resultListArticle, which
 * replace, append or patch rows. pageNum is shared between the request methods and result, so
 * result can tell a first page from an appended one. Inline video playback is paused or released
 * as rows scroll away, the fragment hides, pauses or is destroyed, and RxBus events remove or
 * resync articles changed elsewhere.
 */
package com.talrerix.dms.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.Service.DownloadIntentService;
import com.talrerix.dms.activity.ArticleDetailActivity;
import com.talrerix.dms.adapter.ShareArticleAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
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

public class ArticleFavoriteFragment extends TabFragment implements DiscoverPresenter.DiscoverView {
    RecyclerView recyclerView;
    LoadingDialogDown dialog;
    ScrollCalculatorHelper scrollCalculatorHelper;
    /**
     * Updated on every scroll from the layout manager, so they hold adapter positions of the rows
     * currently on screen.
     */
    public int lastVisibleItem;
    public int firstVisibleItem;
    public int visibleCount;
    View view;
    DiscoverPresenter presenter;
    boolean mFull = false;
    /**
     * One-based page counter: reset to 1 by refreshData, raised by loadMoreData, and moved back by
     * result when a later page comes back without data.
     */
    private int pageNum = 1;
    /**
     * Fixed id sent to DownloadIntentService with every video download.
     */
    private static final int DOWNLOADAPK_ID = 10;
    private String shareImageUrl;
    private String word = "";
    /**
     * The fragment's own copy of the loaded articles: result clears or extends it and hands it to
     * the adapter, and handleWindowChange compares the adapter size against it.
     */
    List<Article> lists = new ArrayList<>();
    ShareArticleAdapter adapter;
    private String commentImagePath;
    private Dialog inputDilog;
    /**
     * Placeholder until onActivityCreated replaces it with the value stored in the arguments.
     */
    private String memberId = "all";
    private String sortType;
    private String sortBy;
    /**
     * Held only between a refreshData or loadMoreData call and the next result, which finishes its
     * animation and clears it.
     */
    private RefreshLayout refreshLayout;
    private LinearLayout ll_bottom;
    private View emptyView;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public ArticleFavoriteFragment() {
    }

    /**
     * Stores memberId in the arguments Bundle rather than a field, so the value is still there
     * when the fragment is re-created; onActivityCreated reads it back.
     */
    public static ArticleFavoriteFragment getInstance(String memberId) {
        ArticleFavoriteFragment fragment = new ArticleFavoriteFragment();
        Bundle bundle = new Bundle();
        bundle.putString("memberId", memberId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleWindowChange();
            }
        };
        // Registered on the activity's decor view, which outlives this fragment's view, so
        // onDestroy must remove it again.
        getActivity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    public void scrollTop() {
        recyclerView.scrollToPosition(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.discoverdetail_fragment1, container, false);
        // init must come first: initData uses recyclerView, which init looks up in the inflated
        // layout.
        init();
        RxBus.getDefault().register(this);//注册RxBus
        // Created here so it exists before onActivityCreated issues the first request.
        presenter = new DiscoverPresenterImpl(getActivity(), this);
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Read before the first request so the request uses the caller's member rather than the
        // "all" default.
        memberId = getArguments().getString("memberId");
        presenter.getCollectList("favourite", "", word, pageNum, sortBy, memberId, true);
    }

    private void initData() {
        adapter = new ShareArticleAdapter(getActivity());
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // This is the difference of the two positions, not a row count: first 3 and last 7
                // give 4.
                visibleCount = lastVisibleItem - firstVisibleItem;
                // A negative play position means nothing is playing. Otherwise a video in this
                // list's tag that has left the visible range is paused: playing row 2 with rows 4
                // to 8 visible pauses it.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG，滑出可见范围时暂停
                    if (GSYVideoManager.instance().getPlayTag().equals("DiscoverCircleList")
                            && (position < firstVisibleItem || position > lastVisibleItem)) {
                        GSYVideoManager.onPause();
                    }
                }
            }
        });
        int screenHeight = CommonUtil.getScreenHeight(getActivity());
        // The helper gets a band 180dp above and below the screen centre. At 1920px height and
        // density 3, 180dp is 540px, so the band runs from 420 to 1500.
        int top = screenHeight / 2 - CommonUtil.dip2px(getActivity(), 180);
        int bottom = screenHeight / 2 + CommonUtil.dip2px(getActivity(), 180);
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.videoplayer, top, bottom);

        /**
         * 适配器 item中控件相应事件
         */
        adapter.setOnChildViewClickListener(new ShareArticleAdapter.OnChildViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // position is an index into the adapter's data, so the clicked article is read
                // from the same list the row was drawn from.
                final Article article = adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.dian_zan:
                        // The presenter gets the current like state; the outcome comes back
                        // through the dianZan callback with the same position.
                        presenter.dianZan(article.isLike(), article.getId(), position);
                        break;
                    case R.id.ll_collect:
                        presenter.Collect(article.isFavorite(), article.getId(), position);
                        break;
                    case R.id.ll_down:
                        //下载
                        if (article.getType() == 1) {
                            downImage(article.getImageUrls());
                        } else if (article.getType() == 2) {
                            // Only one download service run at a time: if one is already running,
                            // the user gets a toast and nothing starts.
                            if (isServiceRunning(DownloadIntentService.class.getName())) {
                                Toast.makeText(getActivity(), "正在下载", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            ViewUtils.showToastSuccess("开始下载...");
                            //Service下载
                            String downUrl = article.getVideoUrl().replace("https://cdn.media.example/", "");
                            Intent intent = new Intent(getActivity(), DownloadIntentService.class);
                            Bundle bundle = new Bundle();
                            bundle.putString("download_url", downUrl); // 下载链接
                            bundle.putInt("download_id", DOWNLOADAPK_ID); // 下载id
                            bundle.putString("download_title", article.getTitle()); //文件标题
                            bundle.putString("download_file", downUrl.substring(downUrl.lastIndexOf('/') + 1)); //文件名字
                            intent.putExtras(bundle);
                            getActivity().startService(intent);
                        }
                        break;
                    case R.id.ll_share:
                        //复制文本
                        ViewUtils.copy(getActivity(),article.getContent());
                        // The popup is anchored to the fragment's root view, not the tapped child,
                        // so it always sits at the bottom of the page.
                        shareWindow(ArticleFavoriteFragment.this.view, article);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void init() {
        emptyView = view.findViewById(R.id.ll_empty);
        recyclerView = (RecyclerView) findView(view, R.id.recyclerView);
        ll_bottom = (LinearLayout) findView(view, R.id.ll_bottom);
        EmptyViewUtil.initData(view,R.string.empty_data);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    public void refreshData(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Back to page 1 so result replaces the list instead of appending to it.
        pageNum = 1;
        presenter.getCollectList("favourite", "", word, pageNum, sortBy, memberId, true);
    }

    public void loadMoreData(RefreshLayout refreshLayout) {
        this.refreshLayout = refreshLayout;
        // Raised before the request; if that page returns no data, result lowers it again so the
        // next load asks for the same page.
        pageNum++;
        presenter.getCollectList("favourite", "", word, pageNum, sortBy, memberId, true);
    }

    /**
     * @param requestCode 为获取评论的
     *                    还会从文章详情中返回，使用响应的索引进行更新item
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes are handled only for RESULT_OK with a non-null Intent.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                // 1000 is the code resultListArticle uses to open the detail screen. A missing
                // index reads as -1 and is ignored; otherwise the returned article replaces the
                // row at that index.
                case 1000:
                    int index = data.getIntExtra("index", -1);
                    if(index==-1){
                        return;
                    }
                    Article discoverCircleBean = data.getParcelableExtra("discoverCircleBean");
                    adapter.updateOneItem(index, discoverCircleBean);
                    break;
                // Keeps only the first picked path as the comment image.
                case 2111:
                    if (data != null) {
                        List<String> pathList = data.getStringArrayListExtra("pathList");
                        if (pathList != null && pathList.size() > 0) {
                            commentImagePath = pathList.get(0);
                        }
                    }
                    break;
            }
        }
    }

    private void shareWindow(View view, Article article) {
        // Rapid repeated taps are dropped, so only one share popup opens per burst.
        if (ViewUtils.isFastClick()) return;
        DiscoverShareWindow shareWindow = new DiscoverShareWindow(getActivity(), article);
        shareWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

    }

    private void downImage(String imageUrls) {
        String str = imageUrls;
        // The URLs arrive as one comma-separated string, and only the first is kept: "a.jpg,b.jpg"
        // gives "a.jpg".
        String[] ss = str.split(",");
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < ss.length; i++) {
            arrayList.add(ss[i]);
        }
        shareImageUrl = (String) arrayList.get(0);
        dialog = new LoadingDialogDown(getActivity(), "数据加载中...");
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    private boolean isServiceRunning(String ServiceName) {
        ActivityManager myManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for as many running services as the system reports, which are
        // then matched by full class name.
        List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0) {
            return false;
        }
        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(ServiceName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // On hiding, a video playing from this list is paused first, then all players are released
        // whether or not one was playing.
        if (!isVisibleToUser) {
            //fragment 隐藏时
            if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                //对应的播放列表TAG
                if (GSYVideoManager.instance().getPlayTag().equals("DiscoverCircleList")) {
                    GSYVideoManager.onPause();
                }
            }
            GSYVideoManager.releaseAllVideos();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);//反注册
        GSYVideoManager.releaseAllVideos();
        // Both checks are needed because the listener is already cleared after one removal and the
        // activity may be detached by now.
        if (globalLayoutListener != null && getActivity() != null) {
            getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent busEvent) {
        // 1000 releases all videos; 545454 is ignored; 10095 and 32764345 edit the list; any other
        // code does nothing.
        if (busEvent.what == 1000) {
            GSYVideoManager.releaseAllVideos();
        } else if (busEvent.what != 545454) {
            if (busEvent.what == 10095) {
                for (Article bean : adapter.getData()) {
                    if (bean.getId().equalsIgnoreCase((String) busEvent.object)) {
                        // The break is required: removing from the list and then letting the
                        // for-each loop continue would throw ConcurrentModificationException. Only
                        // the first id match, compared case-insensitively, is removed.
                        adapter.getData().remove(bean);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            } else if (busEvent.what == 32764345) {
                    for(int i =0;i<adapter.getData().size();i++){
                        Article bean = (Article) busEvent.object;
                        Article bean1 = adapter.getData().get(i);
                        if(bean1.getId().equalsIgnoreCase(bean.getId())){
                           bean1.setFavorite(bean.isFavorite());
                            bean1.setLike(bean.isLike());
                            bean1.setFavoriteCount(bean.getFavoriteCount());
                            bean1.setLikeCount(bean.getLikeCount());
                            adapter.updateOneItem(i, adapter.getData().get(i));
                            break;
                        }
                    }
                }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mFull is true only in landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mFull = true;
        } else {
            mFull = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void doComment(BaseBean bean, CommentParam commentParam){

    }
    @Override
    public void result(BaseBean<List<Article>> bean) {
        // Page 1 ends the pull-to-refresh animation and later pages end the load-more one.
        // Clearing the field keeps a later result from finishing an animation that was already
        // finished.
        if (refreshLayout != null) {
            if (pageNum == 1) {
                refreshLayout.finishRefresh();
            } else {
                refreshLayout.finishLoadMore();
            }
            refreshLayout = null;
        }
        if (pageNum == 1) {
            if (refreshLayout != null) {
                refreshLayout.finishRefresh();
            }
            // An empty first page shows the empty view and returns before setItemData, so the
            // adapter's previous rows are not replaced.
            if (bean == null||bean.getData()==null) {
                emptyView.setVisibility(View.VISIBLE);
                return;
            } else {
                emptyView.setVisibility(View.GONE);
            }
            lists.clear();
            lists.addAll(bean.getData());
        } else {
            // Later pages append. An empty page undoes the increment, so after page 3 comes back
            // empty pageNum is 2 and the next load asks for 3 again.
            if (bean != null && bean.getData() != null) {
                lists.addAll(bean.getData());
            } else {
                pageNum--;
                if (ll_bottom.getVisibility() != View.VISIBLE) {
                    ll_bottom.setVisibility(View.GONE);
                }
            }
        }
        adapter.setItemData(lists);
    }

    @Override
    public void resultListArticle(BaseBean<Article> bean, int index) {
        // A null reply shows a generic error and a negative code shows the server's message; only
        // a non-negative code opens the detail screen.
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else {
            if (bean.getCode()<0) {
                ViewUtils.showToastError(bean.getMessage());
            } else {
                Intent intent = new Intent(getContext(), ArticleDetailActivity.class);
                intent.putExtra("title", bean.getData().getTitle());
                intent.putExtra("content", bean.getData().getContent());
                intent.putExtra("url", bean.getData().getUrl());
                intent.putExtra("discoverCircleBean", bean.getData());
                //详情item index
                intent.putExtra("index",index);
                getActivity().startActivityForResult(intent,1000);
            }
        }
    }

    @Override
    public void isCollect(BaseBean bean, int position, boolean isCollect) {
        // Same reply handling as dianZan: null means a generic error and a negative code means the
        // server's message, and in both cases the row is left unchanged.
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else {
            if (bean.getCode()<0) {
                ViewUtils.showToastError(bean.getMessage());
            }else{
                Article article = adapter.getData().get(position);
                // isCollect is the new favorite state, and the count moves by one locally instead of
                // being reloaded.
                article.setFavorite(isCollect);
                if (isCollect) {
                    // For example, favouriting an article with 5 favourites shows 6 without
                    // reloading the page.
                    article.setFavoriteCount(article.getFavoriteCount() + 1);
                } else {
                    article.setFavoriteCount(article.getFavoriteCount() - 1);
                }
                adapter.updateOneItem(position, article);
            }
        }
    }

    @Override
    public void dianZan(BaseBean bean, int position, boolean isLike) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else {
            if (bean.getCode()<0) {
                ViewUtils.showToastError(bean.getMessage());
            }else{
                Article article = adapter.getData().get(position);
                // isLike is the new state; un-liking an article with 12 likes shows 11 without a
                // reload.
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


    /**
     * Runs on every global layout of the window and compares the visible frame with the decor
     * view's height. With a decor height of 2000, a visible height of 1200 gives 0.6, so the
     * keyboard counts as open; 1900 gives 0.95, so it counts as closed.
     */
    private void handleWindowChange() {
        //获取当前界面可视部分
        Rect r = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        //获取屏幕的高度
        int screenHeight = getActivity().getWindow().getDecorView().getHeight();
        Log.i("display  ", "top = " + r.top);
        Log.i("display  ", "bottom = " + r.bottom);
        //计算出可见屏幕的高度
        int displayHeight = r.bottom - r.top;
        //可见高度占比
        float proportion = (float) displayHeight / screenHeight;
        if (proportion > 0.8) {//键盘收起
            if (inputDilog != null && inputDilog.isShowing()) {
                inputDilog.dismiss();
                // When the input dialog closes, an adapter list longer than the loaded articles
                // has an extra trailing row, and that row is removed.
                if (adapter.getData().size() > lists.size()) {
                    adapter.getData().remove(adapter.getData().size() - 1);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the view's absolute y on screen, which getLocationOnScreen writes into the second
     * array slot.
     */
    private int getCoordinateY(View v) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
        return location[1];
    }

}
