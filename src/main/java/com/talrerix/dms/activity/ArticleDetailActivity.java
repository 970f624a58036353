/*
 * Shows one article taken from the "item_bean" intent extra, with the author header, like and
 * favorite counters, a paged comment list and a bottom menu for sharing, deleting, pin requests
 * and reports. onCreate reads the article, asks DiscoverPresenterImpl for fresh article data and
 * loads the first comment page. Results come back through the DiscoverView callbacks and through
 * inline DataCallBack objects, and each updates both the views and the shared bean field. One
 * comment InputDialog is reused for every comment, and RxBus events received between onResume and
 * onPause can open it or reload the comments. The share-window fade runs on background threads
 * that post alpha values to mHandler, which applies them to the window on the main thread.
 */
package com.talrerix.dms.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talrerix.dms.R;
import com.talrerix.dms.adapter.ArticleCommentsAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.JsonUtil;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Article;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.CommentParam;
import com.talrerix.dms.domain.model.ShareCommentBean;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.DiscoverPresenter;
import com.talrerix.dms.presenter.UserPresenter;
import com.talrerix.dms.presenter.impl.DiscoverPresenterImpl;
import com.talrerix.dms.presenter.impl.UserPresenterImpl;
import com.talrerix.dms.view.DiscoverShareWindow;
import com.talrerix.dms.view.GlideCircleTransform;
import com.talrerix.dms.view.TimeUtil;
import com.talrerix.dms.view.dialogs.InputDialog;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the view for both DiscoverPresenterImpl and UserPresenterImpl, so presenter results
 * arrive as calls to the overridden methods below.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener, DiscoverPresenter.DiscoverView, UserPresenter.UserView {

    @BindView(R.id.btn_focus)
    TextView btnFocus;
    @BindView(R.id.more_action)
    ImageView moreAction;
    @BindView(R.id.user_avatar)
    ImageView userAvatar;
    @BindView(R.id.user_name)
    TextView userName;

    @BindView(R.id.create_time)
    TextView createTime;
    @BindView(R.id.collect_time)
    TextView collectTime;
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.dian_zan_time)
    TextView dianZanTime;
    @BindView(R.id.iv_dianzan)
    ImageView ivDianzan;
    @BindView(R.id.comment_list)
    RecyclerView commentList;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout refresh;

    /**
     * Created in initData with the article, and filled by getArticleComments and doComment.
     * updateHead receives the comment count shown in the list header.
     */
    private ArticleCommentsAdapter adapter;
    /**
     * Read from the intent in onCreate and used by nearly every method, so it must be present. The
     * like, favorite and follow callbacks change it in place.
     */
    private Article bean;

    private DiscoverPresenterImpl presenter;
    private InputDialog inputDialog;
    /**
     * One-based comment page. It is raised before a load-more request, lowered again when that
     * request fails, and reset to 1 when a comment-deleted event arrives.
     */
    private int pageNum = 1;
    /**
     * Comments gathered across every page loaded so far. It is cleared only when page 1 succeeds,
     * so later pages append to it.
     */
    private List<ShareCommentBean> datas = new ArrayList<>();
    /**
     * Current window alpha, shared by the fade-out and fade-in threads in shareWindow. It is only
     * changed while the activity's lock is held.
     */
    private float alpha = 1;
    /**
     * True while the share window is open. The fade-out loop checks it under the lock and stops as
     * soon as the dismiss listener clears it.
     */
    private boolean dimming;
    /**
     * Filled asynchronously by onLoadToken and passed to postComment with every comment. It stays
     * null until that callback has run.
     */
    private String mQiniuToken;
    /**
     * Event codes matched in onBusEvent, one to open the input dialog and one to reload comments
     * after a delete.
     */
    public static final int SHOU_INPUT_DIALOG = 3276423;
    public static final int ACTION_DELETE_COMMENT = 3276425;
    /**
     * Comment count taken from resultListArticle. doComment raises it by one for each new
     * top-level comment.
     */
    private int commentCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before getListArticle below, and the token request starts early
        // so the token is usually there before the first send.
        presenter = new DiscoverPresenterImpl(this, this);
        loadToken();
        bean = getIntent().getParcelableExtra("item_bean");
        // resultListArticle writes to btnFocus and adapter, so it depends on its result arriving
        // after ButterKnife.bind and initData below have run.
        presenter.getListArticle(bean.getId(), 0);
        setContentView(R.layout.act_article_detail);
        ButterKnife.bind(this);
        initData();
        showLoading();
        getArticleComments();
        // Runs on every layout pass of the decor view, including when the visible frame shrinks or
        // grows, so handleWindowChange can close the input dialog.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleWindowChange();
            }
        });
    }

    private void loadToken() {
        new UserPresenterImpl(this, this).loadToken();
    }

    private void initData() {
        // Loads the author avatar cropped to a circle, with the default head image shown while
        // loading or when no avatar URL is set.
        Glide.with(this).load(bean.authorAvatar).crossFade()
                .placeholder(R.mipmap.default_head)
                .centerCrop().transform(new GlideCircleTransform(this)).into(userAvatar);
        userAvatar.setOnClickListener(v -> {
            Intent intent = new Intent(mActivity, ShowSigleImageActivity.class);
            // A null avatar URL becomes an empty Uri, so the viewer still opens instead of failing
            // on Uri.parse(null).
            intent.setData(Uri.parse(bean.authorAvatar == null ? "" : bean.authorAvatar));
            startActivity(intent);
        });
        userName.setText(TextUtils.isEmpty(bean.authorNickname) ? "匿名用户" : bean.authorNickname);
        // A member id equal to "1", ignoring case, gets the badge icon at the right of the name.
        // setBounds is needed because setCompoundDrawables draws nothing for a drawable without
        // bounds.
        if (bean.getMemberId().equalsIgnoreCase("1")) {
            userName.setCompoundDrawablePadding(DensityUtil.dp2px(4));
            Drawable drawable = getResources().getDrawable(R.mipmap.icon_guanfang);
            drawable.setBounds(0, 0,
                    drawable.getMinimumWidth(), drawable.getMinimumHeight());
            userName.setCompoundDrawables(null, null, drawable, null);
        } else {
            userName.setCompoundDrawables(null, null, null, null);
        }
        createTime.setText(TimeUtil.getTimeFormatText(bean.getCreateDate()));
        adapter = new ArticleCommentsAdapter(this, bean);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setAdapter(adapter);
        if (bean.isLike()) {
            ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan_pre);
        } else {
            ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan);
        }
        // The follow button is hidden only when a user is logged in and is the article's author.
        if (ViewUtils.isLogin(this) && bean.getMemberId().equalsIgnoreCase(UserCache.getInstance().getUser().getIds())) {
            btnFocus.setVisibility(View.GONE);
        }
        if (bean.follow) {
            btnFocus.setText("已关注");
        } else {
            btnFocus.setText("+ 关注");
        }
        // A zero count shows the label text instead of "0". For example, 0 favorites shows the
        // label, while 3 shows "3".
        collectTime.setText(bean.getFavoriteCount() == 0 ? "收藏" : String.valueOf(bean.getFavoriteCount()));
        dianZanTime.setText(bean.getLikeCount() == 0 ? "点赞" : String.valueOf(bean.getLikeCount()));
        if (bean.isFavorite()) {
            ivCollect.setImageResource(R.mipmap.fx_icon_shoucang_pre);
        } else {
            ivCollect.setImageResource(R.mipmap.fx_icon_shoucang);
        }
        moreAction.setOnClickListener(this);
        // Pull-up load more asks for the next page. getArticleComments calls finishLoadMore on
        // both success and failure, so the footer never stays spinning.
        refresh.setOnLoadMoreListener(refreshLayout -> {
            pageNum++;
            getArticleComments();
        });
    }

    /**
     * 关注
     */
    private void focusPeople() {
        // The request carries only memberId. On success the local follow flag is simply flipped
        // without reading the response, so the label toggles between the two states.
        showLoading();
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", bean.getMemberId());
        TBY.http().post(ApiConfig.FOCUS_USER, map, new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                hideLoading();
                bean.follow = !bean.follow;
                if (bean.follow) {
                    btnFocus.setText("已关注");
                } else {
                    btnFocus.setText("+ 关注");
                }
            }

            @Override
            public void onFailed(String json) {
                hideLoading();
                ViewUtils.showToastError(json);
            }

            @Override
            public void onNetworkError(String json) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }

    /**
     * 获取动态详情的评论
     */
    private void getArticleComments() {
        // Requests 10 comments per page for the current pageNum. For example, the second load-more
        // sends pageNum=3.
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", bean.getId());
        params.put("pageSize", "10");
        params.put("pageNum", "" + pageNum);
        TBY.http().post(ApiConfig.GET_ARTICLE_COMMENTS, params, new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                List<ShareCommentBean> list = JsonUtil.jsonToArray(json, ShareCommentBean[].class);
                // A page-1 result replaces the list, which is how both the first load and the
                // delete-triggered reload start fresh. Any later page only ends the load-more
                // spinner.
                if (pageNum == 1) {
                    hideLoading();
                    datas.clear();
                } else {
                    refresh.finishLoadMore();
                }
                // The adapter is handed the list again only when the page brought at least one
                // comment.
                if (list.size() > 0) {
                    datas.addAll(list);
                    adapter.setDatas(datas);
                }
            }

            @Override
            public void onFailed(String json) {
                ViewUtils.showToastInfo(json);
                // Lowering pageNum after a failed load-more makes the next pull ask for the same
                // page again. For example, a failure on page 3 sets it back to 2, and the next
                // pull requests 3.
                if (pageNum > 1) {
                    pageNum--;
                    refresh.finishLoadMore();
                }
                hideLoading();
            }

            @Override
            public void onNetworkError(String json) {
                ViewUtils.showToastInfo(json);
                if (pageNum > 1) {
                    pageNum--;
                    refresh.finishLoadMore();
                }
                hideLoading();
            }
        });
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases every video player that GSYVideoManager holds for this screen.
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means bus events reach onBusEvent only
        // while the screen is in the foreground.
        RxBus.getDefault().register(this);
        GSYVideoManager.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        RxBus.getDefault().unregister(this);
        GSYVideoManager.onPause();
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the header, comment, like and favorite controls. Index -1 tells the
        // presenter and doComment that the action targets the article itself and not a list item.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.btn_comment:
                // A top-level comment has moveY 0 and index -1, so showInputDialog does not scroll
                // the list and doComment inserts the comment at the top.
                CommentParam param = new CommentParam();
                param.articleId = bean.getId();
                param.moveY = 0;
                param.index = -1;
                param.toNickName = bean.authorNickname;
                showInputDialog(param);
                break;
            case R.id.more_action:
                showBottomDialog();
                break;
            case R.id.btn_focus:
                focusPeople();
                break;
            case R.id.dian_zan:
                presenter.dianZan(bean.isLike(), bean.getId(), -1);
                break;
            case R.id.ll_collect:
                presenter.Collect(bean.isFavorite(), bean.getId(), -1);
                break;
        }
    }

    private void handleWindowChange() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Fraction of the decor height that is visible. For example, a frame of 1900 out of 1920
        // gives 0.99, which is above 0.8, while 1100 out of 1920 gives 0.57, which leaves the
        // dialog alone.
        float show = (float) (r.bottom - r.top) / getWindow().getDecorView().getHeight();
        if (show > 0.8) {
            // The dialog is closed when more than 80% of the window is visible, for example after
            // the soft keyboard has closed, unless its needShow flag asks to keep it open.
            if (inputDialog != null && !inputDialog.needShow && inputDialog.isShowing()) {
                inputDialog.dismiss();
            }
        }
    }

    /**
     * Reuses one InputDialog and replaces its send listener on each call, so a send always posts
     * with the param given here and the current token.
     */
    public void showInputDialog(CommentParam param) {
        int itemBottomY = param.moveY;

        if (null == inputDialog) {
            inputDialog = new InputDialog(this, R.style.input_dialog_theme);
        }
        inputDialog.show();
        inputDialog.setParam(param);
        inputDialog.setOnSendListener(new InputDialog.OnSendClickListnener() {
            @Override
            public void onSendClick(CommentParam param) {
                presenter.postComment(mQiniuToken, param);
            }
        });
        //回复评论时滚动列表，让被回复的评论停在输入框上方
        if (param.index > -1) {
            // The 300 ms delay gives the freshly shown dialog time to be laid out and placed
            // before its position is measured.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    View layout = inputDialog.findViewById(R.id.dialog_layout_comment);
                    int coorY = getCoordinateY(layout);
                    commentList.smoothScrollBy(0, itemBottomY - coorY);
                }
            }, 300);
        }
    }

    /**
     * Returns the view's top edge in screen coordinates, which matches the screen-based moveY it
     * is compared with.
     */
    private int getCoordinateY(View layout) {
        int[] coor = new int[2];
        layout.getLocationOnScreen(coor);
        return coor[1];
    }

    @Override
    public void result(BaseBean<List<Article>> result) {

    }

    /**
     * The parameter shadows the field, so this.bean is the displayed article. Only the follow flag
     * and the comment count are copied from the fresh data, and a null response or null data is
     * ignored.
     */
    @Override
    public void resultListArticle(BaseBean<Article> bean, int index) {
        if (bean != null && bean.getData() != null) {
            this.bean.follow = bean.getData().follow;
            if (this.bean.follow) {
                btnFocus.setText("已关注");
            } else {
                btnFocus.setText("+ 关注");
            }
            commentCount = bean.getData().getCommentCount();
            adapter.updateHead(commentCount);
        }
    }

    @Override
    public void isCollect(BaseBean bean, int index, boolean isCollect) {
        if (bean.getCode() == 1) {
            if (isCollect) {
                ivCollect.setImageResource(R.mipmap.fx_icon_shoucang_pre);
                this.bean.setFavoriteCount(this.bean.getFavoriteCount() + 1);
                collectTime.setText(String.valueOf(this.bean.getFavoriteCount()));
            } else {
                ivCollect.setImageResource(R.mipmap.fx_icon_shoucang);
                this.bean.setFavoriteCount(this.bean.getFavoriteCount() - 1);
                collectTime.setText(this.bean.getFavoriteCount() == 0 ? "收藏" : String.valueOf(this.bean.getFavoriteCount()));
            }
            this.bean.setFavorite(isCollect);
            // Posts the changed article on RxBus under the same event code that dianZan uses.
            RxBus.getDefault().post(32764345, this.bean);
        }
    }

    @Override
    public void dianZan(BaseBean bean, int index, boolean isDianZan) {
        if (bean.getCode() == 1) {
            if (isDianZan) {
                ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan_pre);
                this.bean.setLikeCount(this.bean.getLikeCount() + 1);
                dianZanTime.setText(String.valueOf(this.bean.getLikeCount()));
            } else {
                ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan);
                this.bean.setLikeCount(this.bean.getLikeCount() - 1);
                dianZanTime.setText(this.bean.getLikeCount() == 0 ? "点赞" : String.valueOf(this.bean.getLikeCount()));
            }
            this.bean.setLike(isDianZan);
            RxBus.getDefault().post(32764345, this.bean);
        }
    }

    @Override
    public void doComment(BaseBean bean, CommentParam param) {
        if (bean != null && bean.getCode() == 1) {
            if (!bean.getDescription().equalsIgnoreCase("success"))
                ViewUtils.showToastInfo(bean.getDescription());
            ShareCommentBean commentBean = new ShareCommentBean();
            commentBean.articleId = param.articleId;
            commentBean.id = (String) bean.getData();
            commentBean.imgUrl = param.imgPath;
            commentBean.createDate = System.currentTimeMillis();
            commentBean.content = param.content;
            commentBean.authorNickname = UserCache.getInstance().getUser().getNick();
            commentBean.authorAvatar = UserCache.getInstance().getUser().getPhoto();
            commentBean.fromMemberId = UserCache.getInstance().getUser().getIds();
            // A top-level comment goes to the front of the data, so every item from adapter
            // position 1 onward is refreshed after the header count is updated.
            if (param.index == -1) {
                commentBean.toMemberId = "";
                adapter.getData().add(0, commentBean);
                commentCount++;
                adapter.updateHead(commentCount);
                adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1);
            } else {
                commentBean.toMemberId = param.toMemberId;
                commentBean.targetNickname = param.toNickName;
                // A reply goes to the front of the parent comment's topReplies, which is created
                // when missing. The parent's reply count rises by one, and only that item is
                // redrawn.
                List<ShareCommentBean> top = adapter.getData().get(param.index).topReplies;
                if (top == null) {
                    top = new ArrayList<>();
                }
                top.add(0, commentBean);
                adapter.getData().get(param.index).commentCount = adapter.getData().get(param.index).commentCount + 1;
                adapter.getData().get(param.index).topReplies = top;
                adapter.updateItem(param.index);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        // Runs on the main thread as the annotation requests. The SHOU_INPUT_DIALOG event carries
        // a CommentParam that opens the input dialog for a reply.
        switch (event.what) {
            case SHOU_INPUT_DIALOG:
                showInputDialog((CommentParam) event.object);
                break;
            case ACTION_DELETE_COMMENT:
                // Reloads from page 1, which clears the list before adding.
                pageNum = 1;
                getArticleComments();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2111 returns picked image paths under "pathList". Only the first path is
        // given to the input dialog, and only when that dialog already exists.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2111) {
                if (data != null) {
                    ArrayList<String> imagePath = data.getStringArrayListExtra("pathList");
                    if (imagePath != null && imagePath.size() > 0) {
                        if (inputDialog != null) {
                            inputDialog.setImagePath(imagePath.get(0));
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onLoadToken(String token) {
        this.mQiniuToken = token;
    }

    @Override
    public void onGetMyInfo(User bean) {

    }

    @Override
    public void onSaveHead(boolean result) {

    }

    /**
     * 删除文章
     */
    private void deleteArticle(Article bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", bean.getId());
        TBY.http().post(ApiConfig.DELETE_ONE_ARTICLE, params, new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                ViewUtils.showToastInfo("删除成功");
                RxBus.getDefault().post(10095, bean.getId());
                finish();
            }

            @Override
            public void onFailed(String json) {

            }

            @Override
            public void onNetworkError(String json) {

            }
        });
    }

    /**
     * 申请置顶
     */
    private void makeArticleTop(Article bean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("articleId", bean.getId());
        TBY.http().post(ApiConfig.MAKE_ARTICLE_TOP, params, new DataCallBack() {
            @Override
            public void onSuccess(String json) {
                ViewUtils.showToastInfo("申请成功，等待后台审核");
            }

            @Override
            public void onFailed(String json) {
                ViewUtils.showToastInfo(json);
            }

            @Override
            public void onNetworkError(String json) {

            }
        });
    }

    private void shareWindow(View parent, Article bean) {
        // A quick repeat tap is ignored, so a second share window and a second fade thread do not
        // start.
        if (ViewUtils.isFastClick()) {
            return;
        }
        DiscoverShareWindow shareWindow = new DiscoverShareWindow(mActivity, bean);
        shareWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        synchronized (this) {
            dimming = true;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Fades the window from 1 down to 0.5 in 0.01 steps every 5 ms, which is about 50
                // steps or 250 ms. Each value is sent to mHandler so that changAlpha runs on the
                // main thread, where window attributes are set. Float steps may end a little past
                // 0.5. The fade stops early once the share window is dismissed.
                while (alpha > 0.5f) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (ArticleDetailActivity.this) {
                        if (!dimming) break;
                        Message msg = mHandler.obtainMessage();
                        msg.what = 1;
                        alpha -= 0.01f;
                        msg.obj = alpha;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }).start();
        shareWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                synchronized (ArticleDetailActivity.this) {
                    dimming = false;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Reverse fade back to 1 after the share window closes, in the same 0.01
                        // steps. This thread and the fade-out thread change the shared alpha field
                        // under the activity's lock.
                        while (alpha < 1f) {
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (ArticleDetailActivity.this) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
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

    /**
     * Field initialisation runs on the thread that builds the activity, so messages are handled
     * there. Code 1 applies an alpha step, code 2 deletes the article and code 3 sends the pin
     * request.
     */
    Handler mHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    changAlpha((Float) msg.obj);
                    break;
                case 2:
                    deleteArticle(bean);
                    break;
                case 3:
                    makeArticleTop(bean);
                    break;
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });

    // 设置窗口透明度
    private void changAlpha(float alpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 底部弹窗
     */
    private void showBottomDialog() {
        // Opens a menu dialog in which tapping top_view closes it. The author sees delete and pin
        // request, and other users see report instead.
        Dialog dialog = new Dialog(mActivity, R.style.input_dialog_theme);
        dialog.setContentView(R.layout.dialog_article_detail_menu);
        dialog.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView shenqingTuijian = dialog.findViewById(R.id.shenqingtuijian);
        TextView shareArticle = dialog.findViewById(R.id.share_article);
        TextView deleteArticle = dialog.findViewById(R.id.delete_article);
        TextView jubaoArticle = dialog.findViewById(R.id.jubao_article);
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.shenqingtuijian:
                        dialog.dismiss();
                        // Delete and pin go through mHandler, so they run in a later message after
                        // the dialog has been dismissed.
                        mHandler.sendEmptyMessage(3);
                        break;
                    case R.id.share_article:
                        dialog.dismiss();
                        // Passes the article text to ViewUtils.copy, then opens the share window
                        // over the whole decor view.
                        ViewUtils.copy(mActivity, bean.getContent());
                        shareWindow(mActivity.getWindow().getDecorView(), bean);
                        break;
                    case R.id.delete_article:
                        dialog.dismiss();
                        mHandler.sendEmptyMessage(2);
                        break;
                    case R.id.jubao_article:
                        Intent juBaoArticle = new Intent(mActivity, ReportArticleActivity.class);
                        juBaoArticle.putExtra("id", bean.getId());
                        startActivity(juBaoArticle);
                        break;
                }
            }
        };
        if (ViewUtils.isLogin(mActivity) && bean.getMemberId().equalsIgnoreCase(UserCache.getInstance().getUser().getIds())) {
            deleteArticle.setVisibility(View.VISIBLE);
            shenqingTuijian.setVisibility(View.VISIBLE);
            jubaoArticle.setVisibility(View.GONE);
        } else {
            deleteArticle.setVisibility(View.GONE);
            shenqingTuijian.setVisibility(View.GONE);
            jubaoArticle.setVisibility(View.VISIBLE);
        }
        shenqingTuijian.setOnClickListener(l);
        shareArticle.setOnClickListener(l);
        deleteArticle.setOnClickListener(l);
        jubaoArticle.setOnClickListener(l);
        dialog.show();
    }
}
