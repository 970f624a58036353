/*
 * Runs an article search screen. A keyword typed in the edit box is searched when the keyboard's
 * search or done key is pressed. search() saves the keyword to history and asks the presenter for
 * page 1. The presenter answers through result(), which replaces or extends the shared article
 * list behind the adapter. A history overlay lists stored keywords and is shown or hidden on each
 * global layout, depending on how much of the window is visible. Sort tabs re-query with the
 * current keyword. Video playback follows the activity's lifecycle and the scroll position.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ShareArticleAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ScrollCalculatorHelper;
import com.talrerix.dms.common.utils.SearchHistoryUtils;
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
import com.talrerix.dms.view.HistoryView;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the presenter's DiscoverView, so result, dianZan, isCollect and resultListArticle
 * callbacks arrive here, alongside its own click, editor-action and global-layout listeners.
 */
public class ArticleSearchActivity extends BaseActivity implements View.OnClickListener, DiscoverPresenter.DiscoverView, TextView.OnEditorActionListener, ViewTreeObserver.OnGlobalLayoutListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.et_goods_key)
    EditText etGoodsKey;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.layout_search)
    RelativeLayout layoutSearch;
    @BindView(R.id.xTablayout)
    XTabLayout xTablayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.container)
    RelativeLayout container;
    /**
     * Tab titles in the order that onTabSelected's positions 0 to 3 rely on.
     */
    List<String> mTitleList = new ArrayList<>();
    /**
     * Starts as "all" and becomes "recommend" only via tab 0; search() ignores it and always sends
     * "all".
     */
    private String articleType = "all";
    /**
     * Stays null until tab 1, 2 or 3 is picked; tab 0 leaves whatever value the previous tab set.
     */
    private String sortBy;
    private DiscoverPresenterImpl presenter;
    /**
     * Page last requested; result() checks it for 1 to decide between replacing and appending.
     */
    private int pageNum;
    private ShareArticleAdapter adapter;
    /**
     * Accumulated results; the same list instance is handed to the adapter after every result.
     */
    private List<Article> lists = new ArrayList<>();
    private String keyWord;
    /**
     * Stored history as loaded by showHistory, which reverses it; label click positions index into
     * it.
     */
    private List<String> searchList;
    private HistoryView historyView;
    private View DecorView;
    private ScrollCalculatorHelper scrollCalculatorHelper;
    private boolean mFull;
    private int lastVisibleItem;
    private int firstVisibleItem;
    /**
     * Set by the scroll listener as last minus first visible position, e.g. rows 3 to 6 give 3.
     */
    private int visibleCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind, since binding looks the views up by id.
        setContentView(R.layout.activity_article_search);
        ButterKnife.bind(this);
        RxBus.getDefault().register(this);
        presenter = new DiscoverPresenterImpl(mActivity, this);
        initData();
        DecorView = getWindow().getDecorView();
        // Registered after initData so historyView already exists when handleWindowChange first
        // runs.
        DecorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    private void initData() {
        ivBack.setOnClickListener(this);
        etGoodsKey.setOnEditorActionListener(this);
        historyView = new HistoryView(this);
        historyView.setBackgroundColor(Color.WHITE);
        // Added as container's last child, so RelativeLayout draws it above the children already
        // there.
        container.addView(historyView);
        historyView.setLabelsTextColor(Color.parseColor("#1c2126"));
        showHistory();
        //历史搜索
        historyView.setOnclickListener(new HistoryView.OnChildClickListener() {
            @Override
            public void onClear() {
                // Clears stored searches through SPUtils, then showHistory reloads from
                // SearchHistoryUtils; an empty list hides the view.
                SPUtils.clearSearch();
                showHistory();
            }

            @Override
            public void onLabelClick(TextView view, Object data, int position) {
                // Reads the full keyword from searchList rather than the label text, which may be
                // shortened.
                etGoodsKey.setText(searchList.get(position));
                search();
            }
        });

        adapter = new ShareArticleAdapter(mActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        mTitleList.add("智能排序");
        mTitleList.add("发布时间");
        mTitleList.add("点赞数量");
        mTitleList.add("收藏数量");
        for (String title : mTitleList) {
            xTablayout.addTab(xTablayout.newTab().setText(title));
        }


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                visibleCount = lastVisibleItem - firstVisibleItem;
                // Only acts while the shared player reports a non-negative play position.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    String tag = GSYVideoManager.instance().getPlayTag();
                    //对应的播放列表TAG
                    // The player is paused only when the playing item belongs to this list tag and
                    // its position lies outside the visible range
                    // firstVisibleItem..lastVisibleItem.
                    if (tag.equals("DiscoverCircleList")
                            && (position < firstVisibleItem || position > lastVisibleItem)) {
                        GSYVideoManager.onPause();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    default:
                        // The default-only switch forwards every state; the helper it uses is
                        // assigned further down in initData.
                        scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
                        break;
                }
            }
        });

        // These are pixel positions, not item indexes: a band 180dp above and below mid-screen.
        // For example, with a 1920px screen and 180dp equal to 540px, the band is 420 to 1500.
        int firstVisibleItem2 = CommonUtil.getScreenHeight(mActivity) / 2 - CommonUtil.dip2px(mActivity, 180);
        int lastVisibleItem2 = CommonUtil.getScreenHeight(mActivity) / 2 + CommonUtil.dip2px(mActivity, 180);

        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.videoplayer, firstVisibleItem2, lastVisibleItem2);
        adapter.setOnChildViewClickListener(new ShareArticleAdapter.OnChildViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                // The position indexes the adapter's current data, which onBusEvent and result()
                // can change.
                Article article = adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.ll_share:
                        ViewUtils.copy(mActivity, article.getContent());
                        shareWindow(getWindow().getDecorView(), article);
                        break;
                    case R.id.dian_zan:
                        // Sends the current like state and the position, so the dianZan callback
                        // can find and update the row.
                        presenter.dianZan(article.isLike(), article.getId(), position);
                        break;
                    case R.id.ll_collect:
                        presenter.Collect(article.isFavorite(), article.getId(), position);
                        break;
                }
            }
        });
        //tab的状态变化
        xTablayout.addOnTabSelectedListener(new XTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(XTabLayout.Tab tab) {
                // Resetting to page 1 makes result() replace the list rather than append to it.
                pageNum = 1;
                switch (tab.getPosition()) {
                    case 0:
                        articleType = "recommend";
                        break;
                    case 1:
                        sortBy = "time";
                        articleType = "all";
                        break;
                    case 2:
                        sortBy = "dz";
                        articleType = "all";
                        break;
                    case 3:
                        sortBy = "sc";
                        articleType = "all";
                        break;
                }
                // keyWord is still null if no search has run yet; the last argument is false here
                // but true in search().
                presenter.getDiscoverList(articleType, "", keyWord,
                        pageNum, sortBy, false);
            }

            @Override
            public void onTabUnselected(XTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(XTabLayout.Tab tab) {
            }
        });

        etGoodsKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                ViewUtils.hideKeyboard(this);
                finish();
                break;
            case R.id.iv_clear:
                etGoodsKey.setText("");
                break;
            case R.id.et_goods_key:
                historyView.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void search() {
        // Saved in the field so later tab changes query with the same keyword.
        keyWord = etGoodsKey.getText().toString().trim();
        if (TextUtils.isEmpty(keyWord)) {
            ViewUtils.showToastError(R.string.input_tip_product_keyword);
            // An empty entry shows a toast and returns before history or the query is touched.
            return;
        }
        String keys = etGoodsKey.getText().toString().trim();
        SearchHistoryUtils.saveHistory(keys);
        // The contains check keeps duplicate labels out; keywords added here are not shortened.
        if (!searchList.contains(keys)) {
            searchList.add(keys);
            historyView.setData(searchList);
        }
        ViewUtils.hideKeyboard(this);
        pageNum = 1;

        // Always queries "all" with whatever sortBy the last tab left.
        presenter.getDiscoverList(
                "all",
                "",
                keyWord,
                pageNum,
                sortBy,
                true
        );
    }

    private void shareWindow(View view, Article article) {
        // Drops rapid repeated taps so only one share popup opens.
        if (ViewUtils.isFastClick()) {
            return;
        }
        DiscoverShareWindow popWindow = new DiscoverShareWindow(mActivity, article);
        popWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
            search();
            // Returning true consumes the action; other editor actions fall through as unhandled.
            return true;
        }
        return false;
    }

    private void handleWindowChange() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        Log.i("display  ", "top = " + r.top);
        Log.i("display  ", "bottom = " + r.bottom);

        // Visible height over decor height. For example, top 72 and bottom 1920 in a 1920px window
        // give 0.96, which hides history. A bottom of 1100 gives 0.54, which shows it.
        float top = r.bottom - r.top;
        float height = getWindow().getDecorView().getHeight();
        float rate = top / height;
        if (rate > 0.8) {
            if (historyView.getVisibility() == View.VISIBLE) {
                historyView.setVisibility(View.INVISIBLE);
            }
        } else {
            historyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示历史搜索
     */
    private void showHistory() {
        // The list is reloaded from storage on every call. Entries longer than 6 characters are
        // shortened in a copy used for display, for example "abcdefgh" becomes "abcdef...". This
        // only happens when the input box is empty and history exists. Otherwise the view is
        // hidden, but it still receives the list.
        searchList = SearchHistoryUtils.getSearchList();
        if (historyView != null) {
            List<String> shownList = new ArrayList<>(searchList);
            if (searchList != null && searchList.size() > 0 &&
                    etGoodsKey.getText().toString().trim().length() <= 0) {
                for (int i = 0; i < shownList.size(); i++) {
                    if (shownList.get(i).length() > 6) {
                        shownList.set(i, (shownList.get(i).substring(0, 6) + "..."));
                    }
                }
            } else {
                historyView.setVisibility(View.INVISIBLE);
            }
            historyView.setData(shownList);
            // setData reverses the copy it shows, so searchList is reversed too and a label's
            // position still indexes its full keyword.
            Collections.reverse(searchList);
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering events to the finished activity.
        RxBus.getDefault().unregister(this);
        GSYVideoManager.releaseAllVideos();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        if (event.what == 1000) {
            // Stops all video playback.
            GSYVideoManager.releaseAllVideos();
        } else if (event.what == 10095) {
            List<Article> data = adapter.getData();
            for (Article a : data) {
                // event.object is compared as a String id, ignoring case, and only the first match
                // is removed.
                if (a.getId().equalsIgnoreCase((String) event.object)) {
                    adapter.getData().remove(a);
                    // The break is required, because continuing a for-each loop after removing
                    // from the list would throw ConcurrentModificationException.
                    break;
                }
            }
            // Runs even when no item matched.
            adapter.notifyDataSetChanged();
        } else if (event.what == 32764345) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                // Here event.object carries an Article whose like and favorite state and counts
                // are copied onto the matching row.
                Article article = (Article) event.object;
                if (adapter.getData().get(i).getId().equalsIgnoreCase(article.getId())) {
                    adapter.getData().get(i).setFavorite(article.isFavorite());
                    adapter.getData().get(i).setLike(article.isLike());
                    adapter.getData().get(i).setFavoriteCount(article.getFavoriteCount());
                    adapter.getData().get(i).setLikeCount(article.getLikeCount());
                    adapter.updateOneItem(i, adapter.getData().get(i));
                    // Only the first matching row is updated and redrawn.
                    return;
                }
            }
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
//如果旋转了就全屏
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // mFull is true only in landscape.
            mFull = false;
        } else {
            mFull = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Ties the shared video player to the activity's lifecycle.
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void doComment(BaseBean mJson, CommentParam param) {

    }

    @Override
    public void result(BaseBean<List<Article>> listBaseBean) {
        if (pageNum == 1) {
            // A null first page leaves the current list on screen untouched.
            if (listBaseBean == null || null == listBaseBean.getData()) {
                return;
            }
            // The empty view is hidden only once a first page with data has arrived.
            EmptyViewUtil.hide(mActivity);
            lists.clear();
            lists.addAll(listBaseBean.getData());
        } else {
            if (listBaseBean != null) {
                lists.addAll(listBaseBean.getData());
            } else {
                // On later pages, a null response is treated as the end of the results.
                ViewUtils.showToastInfo("没有更多数据了");
            }
        }
        adapter.setItemData(lists);
    }


    @Override
    public void resultListArticle(BaseBean<Article> resuit, int pos) {
        if (null == resuit) {
            ViewUtils.showToastError(R.string.error);
            return;
        }
        if (resuit.getCode() < 0) {
            ViewUtils.showToastError(resuit.getMessage());
        } else {
            // On success, opens the detail screen with the fetched article. The tapped position is
            // passed as "index" under request code 1000.
            Intent intent = new Intent(mActivity, ArticleDetailActivity.class);
            intent.putExtra("title", resuit.getData().getTitle());
            intent.putExtra("content", resuit.getData().getContent());
            intent.putExtra("url", resuit.getData().getUrl());
            intent.putExtra("article", resuit.getData());
            intent.putExtra("index", pos);
            startActivityForResult(intent, 1000);
        }
    }


    @Override
    public void isCollect(BaseBean resuit, int pos, boolean favorite) {
        if (resuit == null) {
            ViewUtils.showToastError(R.string.error);
            return;
        }
        if (resuit.getCode() < 0) {
            ViewUtils.showToastError(resuit.getMessage());
        } else {
            // The count is adjusted locally rather than refetched. For example, 5 becomes 6 when
            // favorite is true, and 4 when it is false.
            Article article = adapter.getData().get(pos);
            article.setFavorite(favorite);
            if (favorite) {
                article.setFavoriteCount(article.getFavoriteCount() + 1);
            } else {
                article.setFavoriteCount(article.getFavoriteCount() - 1);
            }
            adapter.updateOneItem(pos, article);
        }
    }


    @Override
    public void dianZan(BaseBean resuit, int pos, boolean like) {
        if (resuit == null) {
            ViewUtils.showToastError(R.string.error);
            return;
        }
        if (resuit.getCode() < 0) {
            ViewUtils.showToastError(resuit.getMessage());
        } else {
            // pos indexes the adapter data, and only that row is redrawn with the adjusted like
            // count.
            Article article = adapter.getData().get(pos);
            article.setLike(like);
            if (like) {
                article.setLikeCount(article.getLikeCount() + 1);
            } else {
                article.setLikeCount(article.getLikeCount() - 1);
            }
            adapter.updateOneItem(pos, article);
        }
    }

    @Override
    public void onGlobalLayout() {
        handleWindowChange();
    }
}
