/*
 * Shows one comment at the top of a list, followed by its replies loaded page by page from the
 * server, and lets the user reply to the comment or like it. The comment passed in is the first
 * entry of the list and stays there on every reload, while fetched replies are appended after it.
 * A reply is written in an InputDialog whose send action goes to the discover presenter together
 * with the upload token delivered through onLoadToken. A successful post comes back through
 * doComment and is inserted directly below the shown comment. A layout listener closes the dialog
 * once the visible window frame returns to most of the screen height, and RxBus events can open
 * the dialog or close the screen.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.CommentDetailAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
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
import com.talrerix.dms.view.dialogs.InputDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentDetailActivity extends BaseActivity implements View.OnClickListener, DiscoverPresenter.DiscoverView, UserPresenter.UserView {
    @BindView(R.id.iv_collect)
    ImageView ivCollect;
    @BindView(R.id.collect_time)
    TextView collectTime;
    @BindView(R.id.dian_zan_time)
    TextView dianZanTime;
    @BindView(R.id.comment_list)
    RecyclerView commentList;
    @BindView(R.id.smartRefresh)
    SmartRefreshLayout refresh;
    @BindView(R.id.iv_dianzan)
    ImageView ivDianzan;

    /**
     * The comment shown on this screen, read from the "comment_bean" extra; its id keys both the
     * replies request and the like request, and dianZanComment changes its like and likeCount
     * fields in place.
     */
    private ShareCommentBean bean;

    /**
     * Backing list handed to the adapter: index 0 holds bean and replies follow in load order.
     */
    private List<ShareCommentBean> datas = new ArrayList<>();
    private CommentDetailAdapter adapter;
    private DiscoverPresenterImpl presenter;
    /**
     * Upload token set by onLoadToken; it stays null until that callback arrives and is passed as
     * it is to postComment.
     */
    private String mQiniuToken;

    /**
     * One-based page of replies to request; load-more raises it before the request and the failure
     * callbacks lower it again.
     */
    private int pageNum = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new DiscoverPresenterImpl(this,this);
        RxBus.getDefault().register(this);
        // Requested early so the token can arrive before the user sends a reply.
        loadToken();
        bean = getIntent().getParcelableExtra("comment_bean");
        setContentView(R.layout.act_comment_detail);
        // Views must be bound before initData, which needs both bean and the bound views.
        ButterKnife.bind(this);
        initData();
        // Global layout runs on every layout pass, including when the soft keyboard opens or
        // closes, so the visible frame is checked each time.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                handleWindowChange();
            }
        });
    }
    private void loadToken() {
        // The token comes back asynchronously through onLoadToken, because this activity is passed
        // in as the UserView.
        new UserPresenterImpl(this, this).loadToken();
    }
    private void initData(){
        adapter = new CommentDetailAdapter(this,bean.fromMemberId);
        datas.add(bean);
        adapter.setDatas(datas);
        commentList.setLayoutManager(new LinearLayoutManager(this));
        commentList.setAdapter(adapter);
        if (bean.like){
            ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan_pre);
        }else{
            ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan);
        }
        // A zero count shows the fixed label instead of "0".
        dianZanTime.setText(bean.likeCount == 0 ? "点赞" : String.valueOf(bean.likeCount));
        refresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                pageNum++;
                getArticleComments();
            }
        });
        // First request, with pageNum 1, which resets the list to bean plus the first page.
        getArticleComments();
    }
    private void getArticleComments(){
        showLoading();
        Map<String,String> params = new HashMap<>();
        params.put("commentId",bean.id);
        params.put("pageSize","10");
        params.put("pageNum",""+pageNum);
        TBY.http().post(ApiConfig.GET_COMMENTS_REPLIES, params, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                refresh.finishLoadMore();
                // The replies field of the parsed bean holds the requested page of replies.
                ShareCommentBean b = JSONObject.parseObject(response,ShareCommentBean.class);
                // Page 1 rebuilds the list so bean stays first and earlier replies are not
                // duplicated; later pages only append.
                if (pageNum == 1){
                    datas.clear();
                    datas.add(bean);
                }
                datas.addAll(b.replies);
                adapter.setDatas(datas);
                hideLoading();
            }
            @Override
            public void onFailed(String message) {
                // For example, if load-more moves from page 2 to 3 and the request fails, pageNum
                // returns to 2, so the next load-more asks for page 3 again; page 1 is never
                // lowered.
                if (pageNum > 1) pageNum--;
                refresh.finishLoadMore();
                hideLoading();
            }
            @Override
            public void onNetworkError(String errorMsg) {
                if (pageNum > 1) pageNum--;
                refresh.finishLoadMore();
                hideLoading();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_comment:
                // This reply targets the shown comment itself: index -1 skips the scroll step in
                // showInputDialog.
                CommentParam param = new CommentParam();
                param.articleId = bean.articleId;
                param.commentId = bean.id;
                param.moveY = 0;
                param.index = -1;
                param.toNickName = bean.authorNickname;
                param.toMemberId = bean.fromMemberId;
                showInputDialog(param);
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.dian_zan:
                dianZanComment();
                break;

        }
    }
    private void handleWindowChange() {
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        // Share of the decor view height that is not covered, e.g. a 1700 px visible frame in a
        // 2000 px view gives 0.85, so the dialog can be dismissed; 1600 px gives 0.8, which does
        // not pass.
        float ratio = (float) (r.bottom - r.top) / getWindow().getDecorView().getHeight();
        if (ratio > 0.8 && inputDialog != null) {
            // The dialog is only dismissed when its needShow flag is false.
            if (!inputDialog.needShow) {
                if (inputDialog.isShowing())
                    inputDialog.dismiss();
            }
        }
    }
    /**
     * Created lazily and reused for every reply, so onActivityResult hands a picked image to the
     * same dialog.
     */
    private InputDialog inputDialog;
    public void showInputDialog(final CommentParam param){
        final int itemBottomY = param.moveY;
        if (inputDialog == null)
            inputDialog = new InputDialog(this, R.style.input_dialog_theme);
        inputDialog.show();
        inputDialog.setParam(param);
        // The listener is replaced on each call; the result of postComment returns through
        // doComment.
        inputDialog.setOnSendListener(new InputDialog.OnSendClickListnener() {
            @Override
            public void onSendClick(CommentParam param) {
                presenter.postComment(mQiniuToken,param);
            }
        });
        // For a reply opened from a list item, once 300 ms have passed the list scrolls by the
        // item's bottom y minus the dialog's screen y, e.g. 1400 - 1000 scrolls 400 px so the item
        // sits above the dialog.
        if (param.index > -1)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayout dialogLayout = inputDialog.findViewById(R.id.dialog_layout_comment);
                    int dialogY = getCoordinateY(dialogLayout);
                    int offY = itemBottomY - dialogY;
                    commentList.smoothScrollBy(0, offY);
                }
            }, 300);
    }
    /**
     * Returns the screen y of the view's top-left corner.
     */
    private int getCoordinateY(View v) {
        int[] pos = new int[2];
        v.getLocationOnScreen(pos);
        return pos[1];
    }
    @Override
    public void doComment(BaseBean bean, CommentParam param) {
        // Code 1 counts as success; any description other than "success" is shown as a toast.
        if (bean != null && bean.getCode() == 1) {
            if (!bean.getDescription().equalsIgnoreCase("success"))
                ViewUtils.showToastInfo(bean.getDescription());
            // Builds the new reply locally from the params and the cached user, so it appears
            // without reloading; its id is the response data.
            ShareCommentBean b = new ShareCommentBean();
            b.articleId = param.articleId;
            b.id = (String) bean.getData();
            b.imgUrl = param.imgPath;
            b.createDate = System.currentTimeMillis();
            b.content = param.content;
            b.authorNickname = UserCache.getInstance().getUser().getNick();
            b.authorAvatar = UserCache.getInstance().getUser().getPhoto();
            b.targetNickname = param.toNickName;
            b.fromMemberId = UserCache.getInstance().getUser().getIds();
            b.toMemberId = param.toMemberId;
            // Index 1 places the reply directly below the shown comment.
            adapter.getData().add(1,b);
            adapter.notifyDataSetChanged();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent busEvent) {
        switch (busEvent.what) {
            // busEvent.object must be a CommentParam.
            case SHOW_INPUT_DIALOG:
                showInputDialog((CommentParam)busEvent.object);
                break;
            // The screen closes after a one-second delay.
            case ArticleDetailActivity.ACTION_DELETE_COMMENT:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                },1000);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 2111 is handled; the first path in pathList
        // goes to the open dialog.
        if (resultCode == RESULT_OK && requestCode == 2111){
            if (data != null) {
                List<String> pathList = data.getStringArrayListExtra("pathList");
                if (pathList != null && pathList.size() > 0) {
                    if (inputDialog != null) {
                        inputDialog.setImagePath(pathList.get(0));
                    }
                }
            }
        }
    }
    @Override
    public void onGetMyInfo(User info) {

    }

    @Override
    public void onSaveHead(boolean result) {
    }

    @Override
    public void onLoadToken(String token) {
        mQiniuToken = token;
    }

    @Override
    public void dianZan(BaseBean bean, int position,boolean isCancel) {

    }

    @Override
    public void isCollect(BaseBean bean, int position,boolean isCollect) {

    }

    @Override
    public void result(BaseBean<List<Article>> b) {
    }

    @Override
    public void resultListArticle(BaseBean<Article> bean, int i) {

    }
    /**
     * Event code matched against busEvent.what in onBusEvent.
     */
    public static final int SHOW_INPUT_DIALOG = 3276423;


    /**
     * The local like state changes only on success; failed or network-error responses leave the
     * button and count as they were.
     */
    private void dianZanComment() {
        Map<String,String> params = new HashMap<>();
        params.put("commentId",bean.id);
        TBY.http().post(ApiConfig.DIANZAN_ARTICLE_COMMENTS, params, new DataCallBack() {
            @Override
            public void onSuccess(String response) {
                // The count moves first because its direction depends on the old flag: liked with
                // 5 likes becomes 4 and not liked.
                if (bean.like){
                    bean.likeCount --;
                }else{
                    bean.likeCount ++;
                }
                bean.like = !bean.like;
                if (bean.like){
                    ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan_pre);
                }else{
                    ivDianzan.setImageResource(R.mipmap.fx_icon_dianzan);
                }
                dianZanTime.setText(bean.likeCount == 0 ? "点赞" : String.valueOf(bean.likeCount));
            }

            @Override
            public void onFailed(String message) {
            }

            @Override
            public void onNetworkError(String errorMsg) {
            }
        });
    }
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the lifecycle to GSYVideoManager so playback resumes and pauses with the
        // screen.
        GSYVideoManager.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        GSYVideoManager.onPause();
    }
}
