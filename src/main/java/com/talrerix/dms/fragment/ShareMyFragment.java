/*
 * Shows the user's own articles in a vertical list, plays inline video tied to scroll position,
 * and handles collect, like, delete and share taps on each row. Pages arrive through setData: page
 * 1 replaces the list and any other page appends to it. Collect and like requests go through the
 * presenter, which calls back isCollect or dianZan, and only then are the local flags and counts
 * changed and one row redrawn. RxBus events from other screens remove or update matching rows;
 * registration happens in onCreateView and is undone in onDestroy. GSYVideoManager playback is
 * paused, resumed and released along with the fragment lifecycle.
 */
package com.talrerix.dms.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.DiscoverDetilsActivity;
import com.talrerix.dms.adapter.MyArticleAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.ScrollCalculatorHelper;
import com.talrerix.dms.common.utils.TBY;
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
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareMyFragment extends BaseFragment implements DiscoverPresenter.DiscoverView {
    RecyclerView recyclerView;
    LinearLayout llBottom;
    MyArticleAdapter adapter;
    private DiscoverPresenterImpl presenter;
    private List<Article> lists = new ArrayList<>();
    private CommentParam param;
    private int firstVisibleItem;
    private int lastVisibleItem;
    private int visibleCount;
    private boolean mFull = false;
    private float alpha;
    private Activity mActivity;
    private ScrollCalculatorHelper scrollCalculatorHelper;
    /**
     * Handles message 1 by casting its obj to float and applying it as the window alpha through
     * changAlpha.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    changAlpha((float) msg.obj);
            }
        }
    };


    /**
     * Puts the given index into the arguments bundle under the key "type".
     */
    public static ShareMyFragment getInstance(String index) {
        ShareMyFragment fragment = new ShareMyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so that fillData, the adapter and the detail intent have a Context before
        // onCreateView runs.
        mActivity = (Activity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // recyclerView and llBottom must be found before fillData, which wires the list, and
        // before setData, which may show the bottom layout.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_article, null);
        // Paired with the unregister call in onDestroy; after this, onBusEvent receives events on
        // the main thread.
        RxBus.getDefault().register(this);
        recyclerView = view.findViewById(R.id.recyclerView);
        llBottom = view.findViewById(R.id.ll_bottom);
        presenter = new DiscoverPresenterImpl(getActivity(), this);
        fillData(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SuppressLint("WrongConstant")
    private void fillData(View v) {
        adapter = new MyArticleAdapter(mActivity);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // These fields are refreshed on every scroll so the pause check below compares
                // against the rows shown right now.
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                lastVisibleItem = manager.findLastVisibleItemPosition();
                // This is the difference between the positions, not a row count; for example, rows
                // 3 to 7 give 4.
                visibleCount = lastVisibleItem - firstVisibleItem;
                // A play position of 0 or more means a player is active. For example, if item 2 of
                // the "DiscoverCircleList" tag is playing and rows 5 to 9 are visible, it is
                // paused because it has left the screen.
                if (GSYVideoManager.instance().getPlayPosition() >= 0) {
                    //当前播放的位置
                    int position = GSYVideoManager.instance().getPlayPosition();
                    //对应的播放列表TAG
                    if (GSYVideoManager.instance().getPlayTag().equals("DiscoverCircleList")
                            && (position < firstVisibleItem || position > lastVisibleItem)) {
                        GSYVideoManager.onPause();

                    }
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The helper field is assigned further down in this same method, so it is already
                // set before any scroll callback can fire.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }
        });
        // These locals shadow the fields and hold pixel bounds of a band around mid-screen. For
        // example, a 1920 px screen at density 3 gives 960 ± 540, so the band runs from 420 to
        // 1500.
        int firstVisibleItem = CommonUtil.getScreenHeight(mActivity) / 2 - CommonUtil.dip2px(mActivity, 180);
        int lastVisibleItem = CommonUtil.getScreenHeight(mActivity) / 2 + CommonUtil.dip2px(mActivity, 180);
        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.videoplayer, firstVisibleItem, lastVisibleItem);
        adapter.setOnChildViewClickListener(new MyArticleAdapter.OnChildViewClickListener() {
            @Override
            public void onClick(View v, int position) {
                // A fresh CommentParam is built on each tap, with the tapped article's id.
                param = new CommentParam();
                // The position must still index adapter.getData(), because the presenter callbacks
                // later reuse it to find the same row.
                Article bean = adapter.getData().get(position);
                param.articleId = bean.getId();
                switch (v.getId()) {
                    case R.id.ll_collect:
                        // Sends the current favorite flag. The new state comes back as checked in
                        // isCollect, and only then does the row change.
                        presenter.Collect(bean.isFavorite(), bean.getId(), position);
                        break;
                    case R.id.dian_zan:
                        presenter.dianZan(bean.isLike(), bean.getId(), position);
                        break;
                    case R.id.delete_article:
                        deleteArticle(bean);
                        break;
                    case R.id.ll_share:
                        //复制内容
                        ViewUtils.copy(getActivity(), bean.getContent());
                        //分享
                        shareWindow(mActivity.getWindow().getDecorView(), bean);
                        break;
                }
            }
        });
        //设置空布局显示
        EmptyViewUtil.initData(v, R.string.empty_data);
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }

    private void shareWindow(View view, Article article) {
        // Rapid repeat taps are dropped, so the popup is not stacked twice.
        if (ViewUtils.isFastClick()) {
            return;
        }
        DiscoverShareWindow mPopWindow = new DiscoverShareWindow(getActivity(), article);
        //显示窗口
        mPopWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    public void scrollTop() {
        recyclerView.scrollToPosition(0);
    }


    @Override
    public void result(BaseBean<List<Article>> beans) {

    }

    private void changAlpha(float alpha) {
        // getActivity() must be non-null here, so this only works while the fragment is attached.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = alpha;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public void setData(int index, List<Article> lists) {
        // Index 1 is treated as a fresh first page. An empty or null first page only shows the
        // empty view and returns, so the earlier items and the adapter stay as they were.
        if (index == 1) {
            if (lists == null ||
                lists.size() == 0) {
                EmptyViewUtil.show(getView());
                return;
            } else {
                EmptyViewUtil.hide(getView());
            }
            // The list is cleared and refilled in place, so the same list object keeps being
            // passed to the adapter.
            this.lists.clear();
            this.lists.addAll(lists);
        } else {
            if (lists != null) {
                this.lists.addAll(lists);
            } else {
                // A null later page shows the bottom layout; nothing in this class hides it again.
                if (llBottom.getVisibility() != View.VISIBLE) {
                    llBottom.setVisibility(View.VISIBLE);
                }
            }

        }
        adapter.setItemData(this.lists);
    }

    @Override
    public void resultListArticle(BaseBean<Article> bean, int position) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (bean.getCode() < 0) {
            ViewUtils.showToastError(bean.getMessage());
        } else {
            // On success the detail screen opens with the article and its row index, using request
            // code 1000.
            Intent intent = new Intent(mActivity, DiscoverDetilsActivity.class);
            intent.putExtra("title", bean.getData().getTitle());
            intent.putExtra("content", bean.getData().getContent());
            intent.putExtra("url", bean.getData().getUrl());
            intent.putExtra("discoverCircleBean", bean.getData());
            intent.putExtra("index", position);
            startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void doComment(BaseBean bean, CommentParam param) {

    }

    @Override
    public void isCollect(BaseBean bean, int position, boolean checked) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (bean.getCode() < 0) {
            ViewUtils.showToastError(bean.getMessage());
        } else {
            Article bean1 = adapter.getData().get(position);
            // Adjusts the count by one in the direction of the new state. For example, a count of
            // 5 becomes 6 on collect and 4 on uncollect.
            if (checked) {
                bean1.setFavorite(checked);
                int count = bean1.getFavoriteCount() + 1;
                bean1.setFavoriteCount(count);
            } else {
                bean1.setFavorite(checked);
                int count = bean1.getFavoriteCount() - 1;
                bean1.setFavoriteCount(count);
            }
            adapter.updateOneItem(position, bean1);
        }
    }

    @Override
    public void dianZan(BaseBean bean, int position, boolean isChecked) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (bean.getCode() < 0) {
            ViewUtils.showToastError(bean.getMessage());
        } else {
            Article bean1 = adapter.getData().get(position);
            // Same pattern as isCollect, applied to the like flag and like count.
            bean1.setLike(isChecked);
            if (isChecked) {
                int count = bean1.getLikeCount() + 1;
                bean1.setLikeCount(count);
            } else {
                int count = bean1.getLikeCount() - 1;
                bean1.setLikeCount(count);
            }
            adapter.updateOneItem(position, bean1);
        }
    }

    private void deleteArticle(Article bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        // Posts only the article id. The row is removed only in onSuccess; both failure callbacks
        // leave the list unchanged.
        TBY.http()
           .post(ApiConfig.DELETE_ONE_ARTICLE, params, new DataCallBack() {
               @Override
               public void onFailed(String errMsg) {
               }

               @Override
               public void onSuccess(String response) {
                   // Removal uses the Article object itself, so it relies on the same instance
                   // still being in the adapter data.
                   adapter.getData().remove(bean);
                   adapter.notifyDataSetChanged();
               }

               @Override
               public void onNetworkError(String trowable) {

               }
           });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent mRxBusEvent) {
        // In this event the object is an article id string, and the first row whose id matches
        // ignoring case is removed.
        if (mRxBusEvent.what == 10095) {
            for (Article bean : adapter.getData()) {
                if (bean.getId().equalsIgnoreCase((String) mRxBusEvent.object)) {
                    adapter.getData().remove(bean);
                    // The loop has to stop right after the removal, because continuing the
                    // for-each over the modified list would throw ConcurrentModificationException.
                    break;
                }
            }
            // Runs even when no row matched.
            adapter.notifyDataSetChanged();
        }
        // In this event the object is an Article. Its favorite and like flags and counts are
        // copied into the first row with a matching id, and that row alone is redrawn.
        if (mRxBusEvent.what == 32764345) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                Article article = (Article) mRxBusEvent.object;
                Article article1 = adapter.getData().get(i);
                if (article1.getId().equalsIgnoreCase(article.getId())) {
                    adapter.getData().get(i).setFavorite(article.isFavorite());
                    adapter.getData().get(i).setLike(article.isLike());
                    adapter.getData().get(i).setFavoriteCount(article.getFavoriteCount());
                    adapter.getData().get(i).setLikeCount(article.getLikeCount());
                    adapter.updateOneItem(i, adapter.getData().get(i));
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        // Releases every player GSYVideoManager holds, not only those started from this list.
        GSYVideoManager.releaseAllVideos();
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

}
