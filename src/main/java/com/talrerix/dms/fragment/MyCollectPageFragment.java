/*
 * Shows the user's favourited articles in a paged, pull-to-refresh list and handles the actions on
 * each row. Requests go to a DiscoverPresenter, and its callbacks (result, resultListArticle,
 * isCollect) push data back into the adapter. pageNum is shared between the refresh and load-more
 * listeners, onResume and result, and result rolls it back when a later page brings nothing. A
 * scroll listener pauses GSY video playback once the playing row leaves the visible range. The
 * share popup dims the window through background threads that post alpha steps to mHandler, and
 * fadeId lets only the newest fade thread keep running.
 */
package com.talrerix.dms.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.Service.DownloadIntentService;
import com.talrerix.dms.activity.DiscoverDetilsActivity;
import com.talrerix.dms.adapter.DiscoverCircleAdapter;
import com.talrerix.dms.common.utils.EmptyViewUtil;
import com.talrerix.dms.common.utils.ScrollCalculatorHelper;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.WXShareImageUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.presenter.DiscoverPresenter;
import com.talrerix.dms.presenter.impl.DiscoverPresenterImpl;
import com.talrerix.dms.view.DiscoverShareWindow;
import com.talrerix.dms.view.LoadingDialogDown;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;

public class MyCollectPageFragment extends TabFragment implements DiscoverPresenter.DiscoverView {
    RecyclerView recyclerView;
    SmartRefreshLayout smartRefresh;
    boolean mFull = false;
    /**
     * Starts at 1 and is reset to 1 by refresh and onResume, raised by load-more before the
     * request, and lowered again in result when a later page brings no data and ll_bottom is not
     * visible.
     */
    private int pageNum = 1;
    DiscoverPresenter presenter;
    List<Article> lists = new ArrayList<>();
    /**
     * Sent unchanged with every getFavoritesList call.
     */
    private String type = "2";
    DiscoverCircleAdapter adapter;

    /**
     * Updated on every scroll event and read only by the scroll listener to decide whether the
     * playing video is still on screen.
     */
    public int firstVisibleItem, lastVisibleItem, visibleCount;
    ScrollCalculatorHelper scrollCalculatorHelper;
    private LinearLayout ll_bottom;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_my_collect, null);
        // init must run before initData, because initData uses the recyclerView that init looks
        // up; the presenter is built before the listeners can fire.
        init(view);
        presenter = new DiscoverPresenterImpl(getActivity(), this);
        initData();
        return view;
    }

    private void initData() {
        adapter = new DiscoverCircleAdapter(R.layout.discoverdetail_item, lists, true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // scrollCalculatorHelper is assigned further down in initData, but scroll
                // callbacks only arrive after initData has returned, so it is set by then.
                scrollCalculatorHelper.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // For example, with rows 3 to 5 on screen this gives 5 - 3 = 2.
                visibleCount = lastVisibleItem - firstVisibleItem;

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
        });
        int startFloatWindowPadding = 180;

        // Worked case: screen height 1920 gives 960; at density 3, 180dp is 540px, so the play
        // band is 420..1500 px.
        int height = CommonUtil.getScreenHeight(getActivity()) / 2;

        int videoPlayTopRange = height - CommonUtil.dip2px(getActivity(), startFloatWindowPadding);
        int videoPlayBottomRange = height + CommonUtil.dip2px(getActivity(), startFloatWindowPadding);

        scrollCalculatorHelper = new ScrollCalculatorHelper(R.id.videoplayer,
                videoPlayTopRange, videoPlayBottomRange);

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The row's Article is read by position, and each branch below acts on it.
                Article bean = (Article) adapter.getItem(position);
                switch (view.getId()) {
                    case R.id.ll_details:
                        // Rows with an empty URL get no detail request.
                        if (TextUtils.isEmpty(bean.getUrl())) {
                            return;
                        }
                        //跳转详情
                        presenter.getListArticle(bean.getId(), position);
                        break;
                    case R.id.ll_down://下载
                        // Type 1 carries comma-separated image URLs and type 2 a single video URL;
                        // other types do nothing.
                        if (bean.getType() == 1) {
                            downImage(bean.getImageUrls());
                        } else if (bean.getType() == 2) {
                            // Starts no second download while any DownloadIntentService instance
                            // is running.
                            if (isServiceRunning(DownloadIntentService.class.getName())) {
                                Toast.makeText(getActivity(), "正在下载", Toast.LENGTH_SHORT).show();
                            } else {
                                ViewUtils.showToastSuccess("开始下载...");
                                String url = bean.getVideoUrl();
                                String substring2 = url.replace("https://cdn.media.example/", "");
                                // Keeps the text after the last slash as the file name, e.g.
                                // "a/b/clip.mp4" becomes "clip.mp4".
                                String genericFileName = substring2.substring(substring2.lastIndexOf("/") + 1);
                                Intent downLoadlApkIntent = new Intent(getActivity(), DownloadIntentService.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("download_url", substring2);
                                bundle.putInt("download_id", DOWNLOADAPK_ID);
                                bundle.putString("download_title", bean.getTitle());
                                bundle.putString("download_file", genericFileName);
                                downLoadlApkIntent.putExtras(bundle);

                                getActivity().startService(downLoadlApkIntent);
                            }

                        }

                        break;
                    case R.id.ll_collect:
                        // The unfavourite request is sent only after the positive button is
                        // pressed; the negative button just closes the dialog.
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle("温馨提示")
                                .setMessage("是否确认取消?")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        // Sends the opposite of the current favourite flag along
                                        // with the row position, which isCollect later uses to
                                        // update and remove that row.
                                        presenter.Collect(!bean.isFavorite(), bean.getId(), position);
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                        builder.show();
                        break;
                    case R.id.ll_share://转发
                        // The description is copied to the clipboard before the share popup opens.
                        ViewUtils.copy(getActivity(), bean.getDescription());
                        ViewUtils.showToastSuccess("已复制内容到粘贴板");
                        shareWindow(view, bean);
                        break;
                    case R.id.ll_copy://复制文案
                        ViewUtils.copy(getActivity(), bean.getDescription());
                        ViewUtils.showToastSuccess("复制成功");
                        break;
                }
            }

        });
    }

    private void init(View view) {
        smartRefresh = findView(view, R.id.smartRefresh);
        recyclerView = findView(view, R.id.recyclerView);
        ll_bottom = findView(view, R.id.ll_bottom);
        EmptyViewUtil.initData(view, R.string.empty_data);

        smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always reloads from the first page.
                pageNum = 1;
                presenter.getFavoritesList(pageNum, type);
            }
        });
        smartRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page is advanced before the request; result undoes this if the page comes
                // back empty.
                ++pageNum;
                presenter.getFavoritesList(pageNum, type);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code resultListArticle uses for the detail screen; an index of -1
        // means no position came back, so nothing is replaced.
        if (requestCode == 1000 && null != data) {
            int index = data.getIntExtra("index", -1);
            if (index != -1) {
                Article discoverCircleBean = data.getParcelableExtra("discoverCircleBean");
                // Replaces the row at the returned index with the Article sent back from the
                // detail screen.
                adapter.setData(index, discoverCircleBean);
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void shareWindow(View view, Article bean) {
        // Rapid repeated taps open no extra popups.
        if (ViewUtils.isFastClick()) {
            return;
        }
        DiscoverShareWindow shareWindow = new DiscoverShareWindow(getActivity(), bean);
        shareWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // Taking a new id makes any earlier fade thread exit at its next check, so only the newest
        // fade changes alpha.
        final int openId = ++fadeId;
        new Thread(new Runnable() {//改变背景透明度为暗,打开popwindow时调用
            @Override
            public void run() {
                // Lowers alpha by 0.01 every 10 ms until it reaches 0.5, about 50 steps or half a
                // second from 1.0.
                while (alpha > 0.5f) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = mHandler.obtainMessage();
                    msg.what = 1;
                    // Locking on the fragment makes the id check and the alpha change one step
                    // across all fade threads; msg.obj holds a boxed copy of the value at that
                    // moment.
                    synchronized (MyCollectPageFragment.this) {
                        if (openId != fadeId || alpha <= 0.5f) {
                            return;
                        }
                        alpha -= 0.01f;
                        msg.obj = alpha;
                        // The window can only be changed on the main thread, so each step goes
                        // through mHandler.
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {//关闭popwindow时
            //pop window 关闭时，恢复透明度
            @Override
            public void onDismiss() {
                // Bumping fadeId stops a dimming thread that is still running before the fade back
                // starts.
                final int closeId = ++fadeId;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Raises alpha by 0.01 per 10 ms back to 1.0, about 50 steps from 0.5.
                        while (alpha < 1.0f) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            Message msg = mHandler.obtainMessage();
                            msg.what = 1;
                            synchronized (MyCollectPageFragment.this) {
                                if (closeId != fadeId || alpha >= 1.0f) {
                                    return;
                                }
                                alpha += 0.01f;
                                msg.obj = alpha;
                                mHandler.sendMessage(msg);
                            }
                        }
                    }
                }).start();
            }
        });
    }

    private void changAlpha(float f) {
        // Sets the whole activity window's alpha and adds the dim-behind flag on every step.
        WindowManager.LayoutParams lp = getActivity().getWindow().getAttributes();
        lp.alpha = f;
        getActivity().getWindow().setAttributes(lp);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * Shared by the UI thread and the fade threads; the loop conditions read it outside the lock,
     * so the locked block checks it again.
     */
    private float alpha = 1.0f;//背景透明度
    /**
     * Volatile, so every fade thread sees the latest id when it checks.
     */
    private volatile int fadeId;
    /**
     * Messages with what == 1 carry a Float alpha, which is applied to the window on the main
     * thread.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                case 1:
                    changAlpha((float) msg.obj);
                    break;
            }
        }
    };

    private void downImage(String ss) {
        // A string such as "u1,u2,u3" becomes a list of three URLs, in order.
        String[] split = ss.split(",");
        ArrayList<String> lists = new ArrayList<>();
        for (int i = 0; i < split.length; i++) {
            lists.add(split[i]);
        }
        dialog = new LoadingDialogDown(getActivity(), "数据加载中...");
        // The dialog is shown on the UI thread first; then it and the URL list are handed to
        // WXShareImageUtils on a worker thread.
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXShareImageUtils.downImage(getActivity(), dialog, lists);
            }
        }).start();
    }

    /**
     * Held as a field so the worker thread started in downImage reaches the current dialog.
     */
    LoadingDialogDown dialog;

    private static final int DOWNLOADAPK_ID = 10;

    /**
     * Compares the class name of each running service with serviceName and returns true at the
     * first match, or false for an empty list.
     */
    private boolean isServiceRunning(String serviceName) {
        ActivityManager myManager = (ActivityManager) getActivity().getSystemService(
                Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> runningService = myManager
                .getRunningServices(Integer.MAX_VALUE);
        if (runningService.size() <= 0)
            return false;

        boolean isRunning = false;

        for (int i = 0; i < runningService.size(); i++) {
            if (runningService.get(i).service.getClassName().equals(
                    serviceName)) {
                isRunning = true;
                break;
            }
        }

        return isRunning;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
        // Releases every GSY player when the fragment is destroyed.
        GSYVideoManager.releaseAllVideos();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // mFull is true only in landscape.
        if (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            mFull = false;
        } else {
            mFull = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes paused video and reloads page 1, so the list reflects changes made elsewhere,
        // such as items unfavourited on the detail screen.
        GSYVideoManager.onResume();
        pageNum = 1;
        presenter.getFavoritesList(pageNum, type);
    }

    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }

    @Override
    public void result(BaseBean<List<Article>> bean) {
        // Both indicators are stopped whichever request produced this result.
        smartRefresh.finishRefresh();
        smartRefresh.finishLoadMore();
        // A null response to a first-page request shows the empty view and stops here.
        if (bean == null && pageNum == 1) {
            EmptyViewUtil.show(getActivity());
            ll_bottom.setVisibility(View.GONE);
            return;
        }
        // The first page replaces the adapter data, or shows the empty view when it holds no data.
        if (pageNum == 1) {
            if (bean.getData() == null) {
                EmptyViewUtil.show(getActivity());
            } else {
                EmptyViewUtil.hide(getActivity());
                adapter.setNewData(bean.getData());
                adapter.notifyDataSetChanged();
            }
            ll_bottom.setVisibility(View.GONE);
        } else if (bean != null && bean.getData() != null) {
            adapter.addData(bean.getData());
            adapter.notifyDataSetChanged();
        } else if (ll_bottom.getVisibility() != View.VISIBLE) {
            --pageNum;
            ll_bottom.setVisibility(View.GONE);
        }
    }

    @Override
    public void resultListArticle(BaseBean<Article> bean, int index) {
        // A null response shows a generic error, a negative code shows the server's message, and
        // any other code opens the detail screen.
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (bean.getCode() < 0) {
            ViewUtils.showToastError(bean.getMessage());
        } else {
            Intent intent = new Intent(getActivity(), DiscoverDetilsActivity.class);
            intent.putExtra("title", bean.getData().getTitle());
            intent.putExtra("content", bean.getData().getContent());
            intent.putExtra("url", bean.getData().getUrl());
            intent.putExtra("discoverCircleBean", bean.getData());
            // The index travels to the detail screen so onActivityResult knows which row to
            // replace.
            intent.putExtra("index", index);
            getActivity().startActivityForResult(intent, 1000);
        }
    }

    @Override
    public void isCollect(BaseBean bean, int position, boolean collectType) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.error);
        } else if (bean.getCode() == -2) {

        } else if (bean.getCode() < 0) {
            ViewUtils.showToastError(bean.getMessage());
        } else {
            // The flag and count are updated before the row is removed; e.g. a count of 5 with
            // collectType false becomes 4.
            Article item = adapter.getData().get(position);
            if (collectType) {
                item.setFavorite(collectType);
                item.setFavoriteCount(item.getFavoriteCount() + 1);
            } else {
                item.setFavorite(collectType);
                item.setFavoriteCount(item.getFavoriteCount() - 1);

            }
            // The row leaves the list because this list shows only favourites.
            adapter.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Likes are not handled on this screen; the empty body only satisfies DiscoverView.
     */
    @Override
    public void dianZan(BaseBean bean, int position, boolean collectType) {

    }

    /**
     * Comments are not handled here either; the empty body is required by the interface.
     */
    @Override
    public void doComment(BaseBean bean, CommentParam param) {

    }
}
