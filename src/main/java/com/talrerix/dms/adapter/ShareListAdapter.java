/*
 * Binds shared-content cards (image, title, description, date and read count) from BaseRVAdapter's
 * mDataList. Tapping share or the card first reports a visit through addNum, which raises the
 * local count and refreshes the list on success. The share button also opens a bottom ShareWindow
 * and fades the host window's alpha down, then back up on dismiss, using worker threads that post
 * each step to mHandler. alpha and alphaRun are shared and guarded by alphaLock, and every new
 * fade takes a fresh run number so an older fade stops.
 */
package com.talrerix.dms.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.ShareListBean;
import com.talrerix.dms.presenter.AddVisitCountPresenter;
import com.talrerix.dms.presenter.impl.AddVisitCountPresenterImpl;
import com.talrerix.dms.view.ShareWeiXinDialog;
import com.talrerix.dms.view.ShareWindow;

public class ShareListAdapter extends BaseRVAdapter<ShareListBean.DataBean> {
    public Activity mActivity;
    /**
     * alpha is the current window alpha, moved in 0.01 steps between 0.5 and 1.0. alphaRun numbers
     * the latest fade, and a loop exits once the number it started with is no longer current.
     */
    private float alpha = 1.0f;
    private final Object alphaLock = new Object();
    private int alphaRun;

    public ShareListAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View holder = LayoutInflater.from(mActivity).inflate(R.layout.sharelist_item, viewGroup, false);
        return new ShareListAdapter.ViewHolder(holder);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        super.onBindViewHolder(viewHolder, i);
        ViewHolder holder = (ViewHolder) viewHolder;
        final ShareListBean.DataBean bean = mDataList.get(i);

        holder.tv_content.setText(bean.getShareDescribe());
        holder.tv_title.setText(bean.getShareTitle());
        holder.tv_look.setText("阅读:" + bean.getVisitCount());
        holder.tv_time.setText(DateUtils.StingSimpleDateFormat(bean.getCreateDate()));
        ImageUtil.loadImage(mActivity, bean.getShareImg(), holder.iv_img);

        holder.btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Repeated fast taps are ignored; otherwise the visit is counted before the share
                // window opens.
                if (ViewUtils.isFastClick()) return;
                addNum(bean);
                ShareWindow menuWindow = new ShareWindow(mActivity, bean);
                menuWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);//可设置显示的位置
                //产生背景变暗效果
                final int dimRun = nextAlphaRun();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Dims from 1.0 toward 0.5 in steps of 0.01 every 10 ms, about 50 steps or
                        // 0.5 s. Each value goes through mHandler, because window attributes are
                        // changed on the handler's thread. Stops once a newer run has started.
                        while (true) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            synchronized (alphaLock) {
                                if (dimRun != alphaRun || alpha <= 0.5f) break;
                                Message msg = mHandler.obtainMessage();
                                msg.what = 1;
                                alpha -= 0.01f;
                                msg.obj = alpha;
                                mHandler.sendMessage(msg);
                            }
                        }

                    }
                }).start();
                menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {// popupWindow隐藏时恢复屏幕正常透明度
                        // Taking a new run number here stops a dimming loop still in progress.
                        // This loop then raises alpha by 0.01 every 10 ms until it reaches 1.0,
                        // about 50 steps from 0.5.
                        final int undimRun = nextAlphaRun();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (true) {
                                    try {
                                        Thread.sleep(10);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    synchronized (alphaLock) {
                                        if (undimRun != alphaRun || alpha >= 1.0f) break;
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
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The visit is counted before the empty check, so a card with neither content nor
                // url still reports a visit but opens nothing.
                if (ViewUtils.isFastClick()) return;
                //点击打开网页
                addNum(bean);
                if (TextUtils.isEmpty(bean.getShowContent()) && TextUtils.isEmpty(bean.getShowUrl())) {
                    return;
                }
                // showMethod 0 opens the in-app web screen with title, content and url; any other
                // value shows the share dialog built from the share fields.
                if (bean.getShowMethod() == 0) {//内链
                    Intent intent = new Intent(mActivity, WebActivity.class);
                    intent.putExtra("title", bean.getShowTitle());
                    intent.putExtra("content", bean.getShowContent());
                    intent.putExtra("url", bean.getShowUrl());
                    mActivity.startActivity(intent);
                } else {//外链
                    ShareWeiXinDialog shareDialog = new ShareWeiXinDialog(mActivity, view, bean.getShareTitle(), bean.getShareDescribe(), bean.getShareUrl(), bean.getShareImg());
                    shareDialog.show();
                }
            }
        });
    }


    /**
     * Built with the no-argument constructor, so handleMessage runs on the looper of the thread
     * that creates the adapter; a message with what 1 carries the next alpha as a Float.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                changAlpha((float) msg.obj);
            }
        }
    };

    /**
     * Increments under the lock and returns the new run number, which the caller's loop compares
     * against alphaRun on each step.
     */
    private int nextAlphaRun() {
        synchronized (alphaLock) {
            return ++alphaRun;
        }
    }

    /**
     * Writes the alpha into the activity window's attributes and sets FLAG_DIM_BEHIND on every
     * step.
     */
    private void changAlpha(float a) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = a;
        mActivity.getWindow().setAttributes(lp);
        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }


    /**
     * 增加 访问量
     */
    private void addNum(final ShareListBean.DataBean bean) {
        // Each call builds a new presenter. On a response with status "success", the bean's
        // visitCount rises by one locally and the whole list refreshes, so the "阅读:" text shows
        // the new count; a null response changes nothing.
        AddVisitCountPresenter mPresent = new AddVisitCountPresenterImpl(mActivity, new AddVisitCountPresenter.AddVisitCountView() {
            @Override
            public void getShareNum(BaseBean<String> s) {

                if (s != null && s.getStatus().equals("success")) {
                    bean.setVisitCount(bean.getVisitCount() + 1);
                    ShareListAdapter.this.notifyDataSetChanged();
                }
            }
        });
        mPresent.sendAddVisitCount(bean.getId());
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        TextView tv_title, tv_content, tv_time, tv_look;
        TextView btn_share;

        public ViewHolder(@NonNull View holder) {
            super(holder);
            iv_img = holder.findViewById(R.id.iv_img);
            tv_title = holder.findViewById(R.id.tv_title);
            tv_content = holder.findViewById(R.id.tv_content);
            tv_time = holder.findViewById(R.id.tv_time);
            tv_look = holder.findViewById(R.id.tv_look);
            btn_share = holder.findViewById(R.id.btn_share);
        }

    }
}
