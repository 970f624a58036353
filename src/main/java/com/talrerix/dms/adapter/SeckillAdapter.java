/*
 * Binds a list of flash-sale goods into a swipeable card stack and keeps each card's countdowns
 * running. onBindData picks the item by wrapping the card position over the list, fills in image,
 * name and prices, then switches on status and then on sale type to choose which left, centre and
 * right widgets show. Countdowns come from five adapter-wide slots: three pre-start CountDownTimer
 * subclasses, one StartTime and one Rx Disposable. Each new bind of a given kind cancels the
 * previous timer in its slot, so at most one timer per slot runs across all cards. When any
 * countdown ends, it asks the presenter to reload that item's details by id.
 */
package com.talrerix.dms.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.CountDownTimer;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;
import com.talrerix.dms.presenter.SeckillPresener;
import com.huxq17.swipecardsview.BaseCardAdapter;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SeckillAdapter extends BaseCardAdapter {

    /**
     * Backing list for every card. onBindData reads its size for the modulo and the page label, so
     * replacing it through setData changes both on the next bind.
     */
    private List<SecondKillActivitiesBean.SeckillGoodsBean> datas;
    private Context context;
    StartTime startTimer;
    SeckillPresener seckillPresener;
    /**
     * Handle for the single Rx countdown started by refreshTime. stopTime(false) and the
     * completion action dispose it, and each new refreshTime call overwrites it.
     */
    private Disposable disposable;
    /**
     * Lead time in minutes before the begin time at which the pre-start cards switch to a live
     * countdown. It is always converted as advanceCdown * 60 * 1000, so 10 becomes 600000 ms.
     */
    private int advanceCdown;
    private int curIndex;

    /**
     * Stores its arguments as given. The list may be null or empty, because onBindData checks for
     * that before it reads anything.
     */
    public SeckillAdapter(List<SecondKillActivitiesBean.SeckillGoodsBean> datas,
            Context context, SeckillPresener seckillPresener, int advanceCdown, int curIndex) {
        this.datas = datas;
        this.context = context;
        this.seckillPresener = seckillPresener;
        this.advanceCdown = advanceCdown;
        this.curIndex = curIndex;
    }

    /**
     * Swaps the backing list. Cards already on screen keep their text until they are bound again.
     */
    public void setData(List<SecondKillActivitiesBean.SeckillGoodsBean> datas) {
        this.datas = datas;
    }

    /**
     * Fills one card view from the item at the wrapped position. Every branch first calls setGone,
     * so a reused card view starts with all status widgets hidden and shows only the ones its
     * state needs.
     */
    @Override
    public void onBindData(int position, View cardview) {
        // Without items there is nothing to show, and the modulo below would divide by zero.
        if (datas == null || datas.size() == 0) return;

        // getCount reports Integer.MAX_VALUE, so positions keep growing as cards are swiped. The
        // modulo folds them back onto the list: with 5 items, position 7 maps to index 2.
        final int realPo = position % datas.size();

        final FrameLayout fl_seckill = (FrameLayout) cardview.findViewById(R.id.fl_seckill);
        final ImageView iv_image = (ImageView) cardview.findViewById(R.id.iv_image);
        final TextView iv_is_stock = (TextView) cardview.findViewById(R.id.iv_is_stock);
        final TextView tv_left1 = (TextView) cardview.findViewById(R.id.tv_left1);
        final TextView tv_left2 = (TextView) cardview.findViewById(R.id.tv_left2);
        final TextView tv_left3 = (TextView) cardview.findViewById(R.id.tv_left3);
        final TextView tv_left5 = (TextView) cardview.findViewById(R.id.tv_left5);
        final TextView tv_left6 = (TextView) cardview.findViewById(R.id.tv_left6);
        final TextView tv_left7 = (TextView) cardview.findViewById(R.id.tv_left7);
        final ProgressBar pb_left4 = (ProgressBar) cardview.findViewById(R.id.pb_left4);
        final LinearLayout ll_left1 = (LinearLayout) cardview.findViewById(R.id.ll_left1);
        final LinearLayout ll_center = (LinearLayout) cardview.findViewById(R.id.ll_center);
        final TextView tv_center1 = (TextView) cardview.findViewById(R.id.tv_center1);
        final TextView tv_center2 = (TextView) cardview.findViewById(R.id.tv_center2);
        final TextView tv_center3 = (TextView) cardview.findViewById(R.id.tv_center3);
        final ProgressBar pb_center = (ProgressBar) cardview.findViewById(R.id.pb_center);
        final View view_line = cardview.findViewById(R.id.view_line);
        final TextView tv_right1 = (TextView) cardview.findViewById(R.id.tv_right1);
        final TextView tv_right2 = (TextView) cardview.findViewById(R.id.tv_right2);
        final TextView tv_right3 = (TextView) cardview.findViewById(R.id.tv_right3);
        final ProgressBar pb_right2 = (ProgressBar) cardview.findViewById(R.id.pb_right2);
        final TextView tv_btn_seckill = (TextView) cardview.findViewById(R.id.tv_btn_seckill);
        final TextView tv_msg = (TextView) cardview.findViewById(R.id.tv_msg);
        final TextView tv_price1 = (TextView) cardview.findViewById(R.id.tv_price1);
        final TextView tv_price2 = (TextView) cardview.findViewById(R.id.tv_price2);

        SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean = datas.get(realPo);
        // Reset the stock overlay here because setGone does not touch it. Only the sold-out and
        // ended branches turn it back on.
        iv_is_stock.setVisibility(View.GONE);
        ImageUtil.loadingImage(context, seckillGoodsBean.getImageUrl(), iv_image);
        // Falls back to the SKU name when the item has no name of its own.
        tv_msg.setText(seckillGoodsBean.getName() == null ? seckillGoodsBean.getSkuName() : seckillGoodsBean.getName());
        //创建一个 SpannableString对象
        String money = DecimalUtils.wodecimal(seckillGoodsBean.getOriginPrice() / 100.0);
        // Prices arrive as integers divided by 100.0, so 1999 becomes 19.99 before
        // DecimalUtils.wodecimal formats it. The original price is drawn with a strike through its
        // full length.
        SpannableString sp = new SpannableString(money);
        //设置中划线并加上删除线
        sp.setSpan(new StrikethroughSpan(), 0, money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_price2.setText(sp);
        // The sale price gets the 0xA5 character as a prefix. The struck-through original price
        // does not.
        tv_price1.setText("" + (char)0xA5 + DecimalUtils.wodecimal(seckillGoodsBean.getPrice() / 100.0));
        TextView tv_page = (TextView) cardview.findViewById(R.id.tv_page);
        // One-based page label that uses the wrapped index, so position 7 of 5 items reads "3/5".
        tv_page.setText((realPo + 1) + "/" + datas.size());

        // The outer switch picks the card's phase from status: 1 is not yet started and 2 is in
        // progress, as the case comments say. Phases 3 and 4 show the seckill_end and
        // seckill_finish strings. The inner switches then vary the layout by getSecKillType.
        switch (seckillGoodsBean.getStatus()) {
            case 1://待开始
                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg2);
                // Only the button text depends on notify. Any value other than 1, 2 or 3 keeps
                // whatever text the reused view already had.
                switch (seckillGoodsBean.getNotify()) {
                    case 1://设置提醒
                        tv_btn_seckill.setText("提醒我");
                        break;
                    case 2://已设置提醒
                        tv_btn_seckill.setText("已提醒");
                        break;
                    case 3://即将开抢
                        tv_btn_seckill.setText("即将开抢");
                        break;
                }
                // All three sale types show timeDesc on the right, using an empty string when it
                // is null. They differ only in which pre-start helper fills the left side.
                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(cardview);
                        // tv_left2 is passed as the helper's last parameter, which that helper
                        // uses to show the unit label in its far-off branch.
                        noStartTime(tv_left1, tv_left5, seckillGoodsBean, tv_left2);
                        view_line.setVisibility(View.VISIBLE);
                        tv_right2.setVisibility(View.VISIBLE);
                        tv_right2.setText(seckillGoodsBean.getTimeDesc() == null ? "" : seckillGoodsBean.getTimeDesc());
                        break;
                    case 2:
                        setGone(cardview);
                        noStartTime2(tv_left1, tv_left5, seckillGoodsBean);
                        view_line.setVisibility(View.VISIBLE);
                        tv_right2.setVisibility(View.VISIBLE);
                        tv_right2.setText(seckillGoodsBean.getTimeDesc() == null ? "" : seckillGoodsBean.getTimeDesc());
                        break;
                    case 3:
                        setGone(cardview);
                        // tv_left3, tv_left6 and tv_left7 go into the helper's textView6,
                        // textView7 and textView8 slots, which show the limited-quantity line.
                        noStartTime3(tv_left1, tv_left5, ll_left1, tv_left3, tv_left6, tv_left7, seckillGoodsBean);
                        view_line.setVisibility(View.VISIBLE);
                        tv_right2.setVisibility(View.VISIBLE);
                        tv_right2.setText(seckillGoodsBean.getTimeDesc() == null ? "" : seckillGoodsBean.getTimeDesc());
                        break;
                }


                break;
            case 2://抢购中
                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                tv_btn_seckill.setText("马上抢");
                // Type 1 depends only on remaining count. Types 2 and 3 first check whether
                // finishTime has passed, then check whether the item has sold out.
                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(cardview);
                        // A remaining count of zero or below counts as sold out. The centre
                        // progress block is hidden and the stock overlay is shown instead.
                        if (seckillGoodsBean.getResidueCount() <= 0) {//已经抢完
                            iv_is_stock.setVisibility(View.VISIBLE);
                            tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            ll_center.setVisibility(View.GONE);
                            tv_left1.setVisibility(View.VISIBLE);
                            tv_left1.setText(R.string.seckill_finish);
                            view_line.setVisibility(View.VISIBLE);
                            tv_right1.setVisibility(View.VISIBLE);
                            tv_right1.setText("已抢");
                            tv_right2.setVisibility(View.VISIBLE);
                            // In this sold-out view, the grabbed figure is the full stock, not
                            // robbedCount.
                            tv_right2.setText("" + seckillGoodsBean.getStock());
                            tv_right3.setVisibility(View.VISIBLE);
                            tv_right3.setText("件");
                        } else {
                            iv_is_stock.setVisibility(View.GONE);
                            tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                            int total = seckillGoodsBean.getStock();
                            ll_center.setVisibility(View.VISIBLE);
                            tv_center1.setVisibility(View.VISIBLE);
                            tv_center1.setText("剩余");
                            tv_center2.setVisibility(View.VISIBLE);
                            tv_center2.setText("" + seckillGoodsBean.getResidueCount());
                            tv_center3.setVisibility(View.VISIBLE);
                            tv_center3.setText("件");
                            pb_center.setVisibility(View.VISIBLE);
                            // Integer percentage of stock still left: 30 left of 120 gives 30 *
                            // 100 / 120 = 25 for the secondary progress.
                            pb_center.setSecondaryProgress(seckillGoodsBean.getResidueCount() * 100 / total);
                        }
                        break;
                    case 2:
                        setGone(cardview);
                        // Compares the item's finishTime with the device clock at bind time. An
                        // item whose time has passed shows as ended even when the server status
                        // still says in progress.
                        if (seckillGoodsBean.getFinishTime() <= System.currentTimeMillis()) {//抢购结束
                            iv_is_stock.setVisibility(View.VISIBLE);
                            tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            tv_left1.setVisibility(View.VISIBLE);
                            tv_left1.setText(R.string.seckill_end);
                            tv_left2.setVisibility(View.GONE);
                            // Cancels the StartTime slot and all three pre-start timers. It leaves
                            // the Rx countdown running.
                            stopTime(true);
                            view_line.setVisibility(View.VISIBLE);
                            tv_right1.setVisibility(View.VISIBLE);
                            tv_right1.setText("已抢");
                            tv_right2.setVisibility(View.VISIBLE);
                            tv_right2.setText("" + seckillGoodsBean.getRobbedCount());
                            tv_right3.setVisibility(View.VISIBLE);
                            tv_right3.setText("件");
                        } else {
                            if (seckillGoodsBean.getResidueCount() <= 0) {//售罄
                                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                                tv_left1.setVisibility(View.VISIBLE);
                                tv_left1.setText(R.string.seckill_finish);
                                iv_is_stock.setVisibility(View.VISIBLE);
                                iv_is_stock.setText(R.string.seckill_finish);
                                tv_left2.setVisibility(View.GONE);
                                // The false flag disposes the Rx countdown instead of StartTime,
                                // and it also cancels the three pre-start timers.
                                stopTime(false);
                                view_line.setVisibility(View.VISIBLE);
                                tv_right1.setVisibility(View.VISIBLE);
                                tv_right1.setText("已抢");
                                tv_right2.setVisibility(View.VISIBLE);
                                tv_right2.setText("" + seckillGoodsBean.getRobbedCount());
                                tv_right3.setVisibility(View.VISIBLE);
                                tv_right3.setText("件");
                            } else {
                                iv_is_stock.setVisibility(View.GONE);
                                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                                tv_left1.setVisibility(View.VISIBLE);
                                tv_left1.setText("距离结束");
                                tv_left2.setVisibility(View.VISIBLE);
                                // Cancel the previous StartTime first so that the new one for this
                                // card is the only one updating a view.
                                stopTime(true);
                                // Counts down to finishTime on tv_left2 and shows the given end
                                // text when it runs out. When it finishes, it also requests fresh
                                // details for this id.
                                setSeckillTime(true, tv_left2, seckillGoodsBean.getFinishTime(), System.currentTimeMillis(), "已结束", seckillGoodsBean.getId());
                                view_line.setVisibility(View.VISIBLE);
                                tv_right1.setVisibility(View.VISIBLE);
                                tv_right1.setText("已抢");
                                tv_right2.setVisibility(View.VISIBLE);
                                tv_right2.setText("" + seckillGoodsBean.getRobbedCount());
                                tv_right3.setVisibility(View.VISIBLE);
                                tv_right3.setText("件");
                            }
                        }
                        break;
                    case 3:
                        setGone(cardview);

                        // Type 3 uses the same time check as type 2, but its live countdown runs
                        // through refreshTime instead of a StartTime.
                        if (seckillGoodsBean.getFinishTime() <= System.currentTimeMillis()) {//抢购结束
                            tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            tv_left1.setVisibility(View.VISIBLE);
                            tv_left1.setText(R.string.seckill_end);
                            iv_is_stock.setVisibility(View.VISIBLE);
                            iv_is_stock.setText(R.string.seckill_end);
                            tv_left2.setVisibility(View.GONE);
                            // The false flag disposes any earlier Rx countdown. An already running
                            // StartTime is left alone.
                            stopTime(false);
                            view_line.setVisibility(View.VISIBLE);
                            tv_right1.setVisibility(View.VISIBLE);
                            tv_right1.setText("已抢");
                            tv_right2.setVisibility(View.VISIBLE);
                            tv_right2.setText("" + seckillGoodsBean.getRobbedCount());
                            tv_right3.setVisibility(View.VISIBLE);
                            tv_right3.setText("件");
                            pb_right2.setVisibility(View.GONE);
                        } else {
                            if (seckillGoodsBean.getResidueCount() <= 0) {//售罄
                                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                                tv_left1.setVisibility(View.VISIBLE);
                                tv_left1.setText(R.string.seckill_finish);
                                iv_is_stock.setVisibility(View.VISIBLE);
                                iv_is_stock.setText(R.string.seckill_finish);
                                tv_left2.setVisibility(View.GONE);
                                stopTime(false);
                                view_line.setVisibility(View.VISIBLE);
                                tv_right1.setVisibility(View.VISIBLE);
                                tv_right1.setText(R.string.seckill_end);
                                tv_right2.setVisibility(View.GONE);
                                tv_right3.setVisibility(View.GONE);
                                pb_right2.setVisibility(View.GONE);
                            } else {
                                iv_is_stock.setVisibility(View.GONE);
                                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                                tv_left1.setVisibility(View.VISIBLE);
                                tv_left1.setText("距离结束");
                                tv_left2.setVisibility(View.VISIBLE);
                                stopTime(false);
                                // Starts the Rx countdown to finishTime. Nothing is shown or
                                // scheduled if that time has already passed by the time
                                // refreshTime reads the clock.
                                refreshTime(seckillGoodsBean.getFinishTime(), tv_left2, "已结束", System.currentTimeMillis(), seckillGoodsBean.getId());
                                view_line.setVisibility(View.VISIBLE);
                                tv_right1.setVisibility(View.VISIBLE);
                                tv_right1.setText("剩余");
                                tv_right2.setVisibility(View.VISIBLE);
                                tv_right2.setText("" + seckillGoodsBean.getResidueCount());
                                tv_right3.setVisibility(View.VISIBLE);
                                tv_right3.setText("件");
                                pb_right2.setVisibility(View.VISIBLE);
                                int total = seckillGoodsBean.getStock();
                                // Same percentage rule as the type 1 bar: 45 left of 60 gives 75.
                                pb_right2.setSecondaryProgress(seckillGoodsBean.getResidueCount() * 100 / total);
                            }
                        }
                        break;
                }


                break;
            // In this phase every sale type shows the same layout: the button in its third
            // background and the seckill_end text on both tv_left1 and the overlay. The shared
            // lines after the switch add the grabbed count.
            case 3:
                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                tv_btn_seckill.setText("马上抢");
                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(cardview);

                        tv_left1.setVisibility(View.VISIBLE);
                        tv_left1.setText(R.string.seckill_end);
                        iv_is_stock.setText(R.string.seckill_end);
                        break;
                    case 2:
                        setGone(cardview);

                        tv_left1.setVisibility(View.VISIBLE);
                        tv_left1.setText(R.string.seckill_end);
                        iv_is_stock.setText(R.string.seckill_end);

                        break;
                    case 3:
                        setGone(cardview);

                        tv_left1.setVisibility(View.VISIBLE);
                        tv_left1.setText(R.string.seckill_end);
                        iv_is_stock.setText(R.string.seckill_end);
                        break;
                }

                // Runs after the inner switch for every sale type, so the overlay and the
                // grabbed-count block show whatever the type was.
                iv_is_stock.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                tv_right1.setVisibility(View.VISIBLE);
                tv_right1.setText("已抢");
                tv_right2.setVisibility(View.VISIBLE);
                tv_right2.setText("" + seckillGoodsBean.getRobbedCount());
                tv_right3.setVisibility(View.VISIBLE);
                tv_right3.setText("件");

                break;
            // Mirrors phase 3, but with the seckill_finish text on tv_left1 and the stock overlay.
            case 4:
                tv_btn_seckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                tv_btn_seckill.setText("马上抢");
                setGone(cardview);

                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(cardview);
                        tv_left1.setVisibility(View.VISIBLE);
                        tv_left1.setText(R.string.seckill_finish);
                        iv_is_stock.setText(R.string.seckill_finish);
                        break;
                    case 2:
                        setGone(cardview);
                        tv_left1.setVisibility(View.VISIBLE);
                        tv_left1.setText(R.string.seckill_finish);
                        iv_is_stock.setText(R.string.seckill_finish);
                        break;
                    case 3:
                        setGone(cardview);
                        tv_left1.setVisibility(View.VISIBLE);
                        tv_left1.setText(R.string.seckill_finish);
                        iv_is_stock.setText(R.string.seckill_finish);
                        break;
                }
                iv_is_stock.setVisibility(View.VISIBLE);
                view_line.setVisibility(View.VISIBLE);
                tv_right1.setVisibility(View.VISIBLE);
                tv_right1.setText("已抢");
                tv_right2.setVisibility(View.VISIBLE);
                tv_right2.setText("" + seckillGoodsBean.getRobbedCount());
                tv_right3.setVisibility(View.VISIBLE);
                tv_right3.setText("件");

                break;
        }


    }

    //未开始的倒计时: 距开始不超过 advanceCdown 分钟时显示倒计时, 否则等到该时刻再刷新详情
    noStartTime1 noStartTime1;
    /**
     * Each field shares its name with its inner timer class and holds the one live pre-start timer
     * of that kind. The inner classes clear the field when they finish.
     */
    noStartTime2 noStartTime2;
    noStartTime3 noStartTime3;

    /**
     * Handles pre-start type 1. A card within the lead time shows a ticking countdown in
     * textView5. A card further off shows the total stock plus a unit label, with a silent timer
     * that fires when the lead window opens.
     */
    private void noStartTime(TextView textView1, TextView textView5, final SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean, TextView tv_left7) {

        long systemCurrentTimeMillis = System.currentTimeMillis();
        long time = seckillGoodsBean.getBeginTime() - systemCurrentTimeMillis;

        if (null != noStartTime1) {
            noStartTime1.cancel();
            noStartTime1 = null;
        }

        // With advanceCdown 10 and a begin time 8 minutes away, 480000 <= 600000, so this live
        // branch runs. A begin time already past gives a negative time, and the timer's first tick
        // treats that as finished.
        if (time <= advanceCdown * 60 * 1000) {
            textView1.setText("距离开始");
            textView1.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
            textView5.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
            textView5.setEnabled(false);
            textView5.setTextColor(ContextCompat.getColor(context, R.color.seckill_yello));
            textView5.setTextSize(20);

            // The true flag makes each tick format and show the remaining time. The finish path
            // then asks the presenter for fresh details.
            noStartTime1 = new noStartTime1(time, 1*1000, true, time, textView5, seckillGoodsBean.getId());
            noStartTime1.start();
        } else {
            textView1.setVisibility(View.VISIBLE);
            textView1.setText("限量秒杀");
            textView5.setVisibility(View.VISIBLE);
            setTextType(textView5, "" + seckillGoodsBean.getStock());
            // Delays only until the lead window opens: 25 minutes out with a 10 minute lead gives
            // 900000 ms. The false flag keeps the ticks silent.
            noStartTime1 = new noStartTime1(time - advanceCdown * 60 * 1000, 1000, false, time - advanceCdown * 60 * 1000,
                    textView5, seckillGoodsBean.getId());
            noStartTime1.start();

            tv_left7.setVisibility(View.VISIBLE);
            tv_left7.setText("件");
        }
    }

    /**
     * Same two-way choice as noStartTime, but a card outside the lead time shows the timeLimit
     * text instead of the stock count and no unit label.
     */
    private void noStartTime2(TextView textView1, TextView textView5, final SecondKillActivitiesBean.SeckillGoodsBean dataBean) {
        long systemCurrentTimeMillis = System.currentTimeMillis();
        long time = dataBean.getBeginTime() - systemCurrentTimeMillis;

        if (null != noStartTime2) {
            noStartTime2.cancel();
            noStartTime2 = null;
        }

        if (time <= advanceCdown * 60 * 1000) {
            textView1.setText("距离开始");
            textView1.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
            textView5.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
            textView5.setEnabled(false);
            textView5.setTextColor(ContextCompat.getColor(context, R.color.seckill_yello));
            textView5.setTextSize(20);
            noStartTime2 = new noStartTime2(time, 1*1000, true, time, textView5, dataBean.getId());
            noStartTime2.start();
        } else {

            textView1.setVisibility(View.VISIBLE);
            textView1.setText("限时秒杀");
            textView5.setVisibility(View.VISIBLE);
            // A null timeLimit shows as an empty string rather than reaching setText.
            setTextType(textView5, dataBean.getTimeLimit() == null ? "" : dataBean.getTimeLimit());
            noStartTime2 = new noStartTime2(time - advanceCdown * 60 * 1000, 1000, false, time - advanceCdown * 60 * 1000,
                    textView5, dataBean.getId());
            noStartTime2.start();
        }

    }

    /**
     * Same two-way choice again. Both branches also show the limited-quantity row in ll_left1 with
     * the stock count, so this sale type always shows the quantity.
     */
    private void noStartTime3(TextView textView1, TextView textView5, LinearLayout ll_left1, TextView textView6, TextView textView7, TextView textView8, final SecondKillActivitiesBean.SeckillGoodsBean dataBean) {
        long systemCurrentTimeMillis = System.currentTimeMillis();
        long time = dataBean.getBeginTime() - systemCurrentTimeMillis;

        if (null != noStartTime3) {
            noStartTime3.cancel();
            noStartTime3 = null;
        }

        if (time <= advanceCdown * 60 * 1000) {
            textView1.setText("距离开始");
            textView1.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
            textView5.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
            textView5.setEnabled(false);
            textView5.setTextColor(ContextCompat.getColor(context, R.color.seckill_yello));
            textView5.setTextSize(20);

            // The quantity row is set in the live branch as well, because setGone hid it just
            // before this call.
            ll_left1.setVisibility(View.VISIBLE);
            textView6.setVisibility(View.VISIBLE);
            textView6.setText("限量");
            textView7.setVisibility(View.VISIBLE);
            textView7.setText("" + dataBean.getStock());
            textView8.setVisibility(View.VISIBLE);
            textView8.setText("件");
            noStartTime3 = new noStartTime3(time, 1*1000, true, time, textView5, dataBean.getId());
            noStartTime3.start();

        } else {
            ll_left1.setVisibility(View.VISIBLE);
            textView1.setText("限时秒杀");
            textView1.setVisibility(View.VISIBLE);
            textView5.setVisibility(View.VISIBLE);
            setTextType(textView5, dataBean.getTimeLimit() == null ? "" : dataBean.getTimeLimit());
            textView6.setVisibility(View.VISIBLE);
            textView6.setText("限量");
            textView7.setVisibility(View.VISIBLE);
            textView7.setText("" + dataBean.getStock());
            textView8.setVisibility(View.VISIBLE);
            textView8.setText("件");


            // Silent wait until the lead window opens, with the same arithmetic as the other two
            // helpers.
            noStartTime3 = new noStartTime3(time - advanceCdown * 60 * 1000, 1000, false, time - advanceCdown * 60 * 1000, textView5, dataBean.getId());
            noStartTime3.start();

        }
    }

    /**
     * Gives a value the enlarged num.TTF style without changing its colour, which is how the
     * far-off branches show stock or timeLimit.
     */
    private void setTextType(TextView textView, String stock) {
        textView.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
        textView.setEnabled(false);
        textView.setTextSize(20);
        textView.setText(stock);
    }

    /**
     * Hides every widget that the status branches may show. It looks each one up by id in the
     * given card, so it affects only that card.
     */
    private void setGone(View cardview) {
        cardview.findViewById(R.id.tv_left1).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_left5).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_left2).setVisibility(View.GONE);
        cardview.findViewById(R.id.ll_left1).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_left3).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_left6).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_left7).setVisibility(View.GONE);
        cardview.findViewById(R.id.pb_left4).setVisibility(View.GONE);
        cardview.findViewById(R.id.ll_center).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_center1).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_center2).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_center3).setVisibility(View.GONE);
        cardview.findViewById(R.id.pb_center).setVisibility(View.GONE);
        cardview.findViewById(R.id.view_line).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_right1).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_right2).setVisibility(View.GONE);
        cardview.findViewById(R.id.tv_right3).setVisibility(View.GONE);
        cardview.findViewById(R.id.pb_right2).setVisibility(View.GONE);
    }

    /**
     * 设置秒杀时间
     */
    private void setSeckillTime(boolean isstarttime, final TextView textView, long time, long systemCurrentTimeMillis, final String s, final String id) {
        // Remaining time is worked out from the clock at this call, not from the caller's
        // timestamp. The isstarttime flag is not read here.
        long time1;
        textView.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
        textView.setEnabled(false);
        textView.setTextColor(ContextCompat.getColor(context, R.color.seckill_yello));
        textView.setTextSize(20);
        time1 = time - System.currentTimeMillis();
        // Replaces the shared StartTime slot. Callers run stopTime(true) before this so that the
        // old timer is cancelled first.
        startTimer = new StartTime(time1, 1000, textView, time, System.currentTimeMillis(), s, id);
        startTimer.start();
    }

    /**
     * The flag picks which live countdown to stop: true cancels and clears StartTime, false
     * disposes the Rx countdown. All three pre-start timers are cancelled either way.
     */
    public void stopTime(boolean isstarttime) {
        if (startTimer != null) {
            if (isstarttime) {
                startTimer.cancel();
                startTimer = null;
            }
        }
        // The disposable is disposed but not set to null, so a later call disposes the same handle
        // again until refreshTime assigns a new one.
        if (disposable != null) {
            if (!isstarttime) {
                disposable.dispose();
            }
        }
        if (null != noStartTime1) {
            noStartTime1.cancel();
            noStartTime1 = null;
        }
        if (noStartTime2 != null) {
            noStartTime2.cancel();
            noStartTime2 = null;
        }
        if (noStartTime3 != null) {
            noStartTime3.cancel();
            noStartTime3 = null;
        }
    }

    /**
     * Pre-start timer for sale type 1. It keeps its own copy of the remaining milliseconds,
     * starting from the value the helper computed.
     */
    class noStartTime1 extends CountDownTimer {
        private long time;
        private TextView tv_left5;
        private boolean isstarttime;
        private String id;

        public noStartTime1(long millisInFuture, long countDownInterval, boolean isstarttime, long
                time, TextView tv_left5, String id) {
            super(millisInFuture, countDownInterval);
            this.time = time;
            this.tv_left5 = tv_left5;
            this.isstarttime = isstarttime;
            this.id = id;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Counts down its own copy by 1000 per tick instead of reading millisUntilFinished, so
            // the display drops in whole seconds from the starting remainder. When a tick finds
            // the copy at or below zero, it calls onFinish itself and cancels. In silent mode the
            // copy never changes, so only the base timer's own finish ends it.
            if (this.time <= 0) {
                onFinish();
                cancel();
                noStartTime1 = null;
            } else {
                if (isstarttime) {
                    this.time -= 1000;
                    tv_left5.setText(DateUtils.formatTime3(this.time));
                }
            }
        }

        /**
         * Clears the shared slot and asks the presenter to reload this id. A null presenter skips
         * the reload.
         */
        @Override
        public void onFinish() {
            if (noStartTime1 != null) {
                noStartTime1 = null;
            }
            if (seckillPresener != null) {
                seckillPresener.getGoodsDetail(id);
            }
        }
    }

    /**
     * Same behaviour as noStartTime1, but it owns the noStartTime2 slot used by sale type 2.
     */
    class noStartTime2 extends CountDownTimer {
        private long time;
        private TextView tv_left5;
        private boolean isstarttime;
        private String id;

        public noStartTime2(long millisInFuture, long countDownInterval, boolean isstarttime, long
                time, TextView tv_left5, String id) {
            super(millisInFuture, countDownInterval);
            this.time = time;
            this.tv_left5 = tv_left5;
            this.isstarttime = isstarttime;
            this.id = id;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (this.time <= 0) {
                onFinish();
                cancel();
                noStartTime2 = null;
            } else {
                if (isstarttime) {
                    this.time -= 1000;
                    tv_left5.setText(DateUtils.formatTime3(this.time));
                }
            }
        }

        @Override
        public void onFinish() {
            if (noStartTime2 != null) {
                noStartTime2 = null;
            }
            if (seckillPresener != null) {
                seckillPresener.getGoodsDetail(id);
            }
        }
    }

    /**
     * Same behaviour as noStartTime1, but it owns the noStartTime3 slot used by sale type 3.
     */
    class noStartTime3 extends CountDownTimer {
        private long time;
        private TextView tv_left5;
        private boolean isstarttime;
        private String id;

        public noStartTime3(long millisInFuture, long countDownInterval, boolean isstarttime, long
                time, TextView tv_left5, String id) {
            super(millisInFuture, countDownInterval);
            this.time = time;
            this.isstarttime = isstarttime;
            this.tv_left5 = tv_left5;
            this.id = id;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (this.time <= 0) {
                onFinish();
                cancel();
                noStartTime3 = null;
            } else {
                if (isstarttime) {
                    this.time -= 1000;
                    tv_left5.setText(DateUtils.formatTime3(this.time));
                }
            }

        }

        @Override
        public void onFinish() {
            if (noStartTime3 != null) {
                noStartTime3 = null;
            }
            if (seckillPresener != null) {
                seckillPresener.getGoodsDetail(id);
            }
        }
    }

    /**
     * In-progress countdown to an absolute end time, used by sale type 2. The
     * systemCurrentTimeMillis constructor argument is not stored.
     */
    class StartTime extends CountDownTimer {

        private TextView textView;
        private long time;
        private String textContext;
        private String id;

        public StartTime(long millisInFuture, long countDownInterval, TextView textView, long
                time, long systemCurrentTimeMillis, String textContext, String id) {
            super(millisInFuture, countDownInterval);
            this.textView = textView;
            this.time = time;
            this.textContext = textContext;
            this.id = id;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Works out the remainder from the wall clock on every tick, so delayed ticks still
            // show the true time left. With an end 90500 ms away, it shows 90500 formatted.
            textView.setText(DateUtils.formatTime3(this.time - System.currentTimeMillis()));
        }

        /**
         * Shows the end text, clears the shared slot and asks the presenter to reload this id, in
         * that order.
         */
        @Override
        public void onFinish() {
            textView.setText(textContext);
            if (startTimer != null) {
                startTimer.cancel();
                startTimer = null;
            }
            if (seckillPresener != null) {
                seckillPresener.getGoodsDetail(id);
            }
        }
    }

    /**
     * Rx countdown used by sale type 3. It styles textView2 the same way as setSeckillTime, then
     * emits once per second on the main thread until the whole seconds of the remainder are used
     * up.
     */
    private void refreshTime(long time, final TextView textView2, final String textContext, long systemCurrentTimeMillis, final String id) {
        textView2.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
        textView2.setEnabled(false);
        textView2.setTextColor(ContextCompat.getColor(context, R.color.seckill_yello));
        textView2.setTextSize(20);
        long time2 = time - System.currentTimeMillis();
        // A finish time already past leaves the view styled but with no countdown, and no reload
        // is requested.
        if (time2 < 0) return;

        // The count is the whole seconds left, with the fraction dropped: 65500 ms gives 65
        // emissions. Under one second gives a count of 0, so the range completes at once and goes
        // straight to the end text.
        final long finalTime = time2;
        // emits once per second until the remaining time is used up
        disposable = Flowable.intervalRange(0, finalTime / 1000, 0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<Long>() {
                    @Override
                    public void accept(Long num) throws Exception {
                        textView2.setVisibility(View.VISIBLE);
                        // The first emission has num 0 and arrives with no delay, so the display
                        // starts at the full remainder. In the 65500 ms example, the values go
                        // from 65500 down to 1500.
                        textView2.setText(DateUtils.formatTime3(finalTime - (num * 1000)));
                    }
                }).doOnComplete(new Action() {
                    @Override
                    public void run() throws Exception {
                        // On completion, the view shows the end text, the subscription is released
                        // and fresh details for this id are requested.
                        textView2.setText(textContext);
                        if (disposable != null) {
                            disposable.dispose();
                        }
                        if (seckillPresener != null)
                            seckillPresener.getGoodsDetail(id);
                    }
                }).subscribe();

    }

    /**
     * Lets every item in the list be part of the visible stack.
     */
    @Override
    public int getVisibleCardCount() {
        return datas.size();
    }

    @Override
    public int getCardLayoutId() {
        return R.layout.seckill_item;
    }

    /**
     * Reported as unbounded so swiping never reaches the end. onBindData wraps each position back
     * onto the real list with the modulo.
     */
    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }
}
