/*
 * Binds seckill goods into list rows and sends taps on a row's buttons to the reminder and
 * buy-count presenters. getView builds a new row for each position. It hides every info view
 * through setGone, then chooses the button text, background and visible left, center and right
 * views from the item's status (1 to 4) and seckill type (1 to 3). At most one TimerCount exists
 * at a time, for a running type-3 item. Each of its ticks redraws the whole list through setdata.
 * The SeckillDialog callbacks feed the chosen quantity into num, getGoosList and
 * BuyNumPresenter.buyNum.
 */
package com.talrerix.dms.miaosha;

import android.content.Context;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.SetChooseNum;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.ImageUtil;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.ShopCart;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyNum;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;
import com.talrerix.dms.domain.model.ShopDetailsMode;
import com.talrerix.dms.domain.model.Sku;
import com.talrerix.dms.domain.model.SkusBean;
import com.talrerix.dms.presenter.BuyNumPresenter;
import com.talrerix.dms.presenter.SeckillPresener;
import com.talrerix.dms.view.SeckillDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Adapter for the seckill goods list. It reads rows from its own cards list and also receives
 * results from the reminder and buy-count presenters. The shared seckillGoodsBean field holds
 * whichever item was bound or clicked last. getGoosList acts on buyGoodsBean, the item Qiang
 * was tapped for, and resultNotifyMe acts on notifyGoodsBean, the item TiXing was tapped for.
 */
public class CardsAdapter extends ArrayAdapter<SecondKillActivitiesBean.SeckillGoodsBean> implements SeckillPresener.SeckillView, BuyNumPresenter.BuyNumView {

    /**
     * The rows this adapter shows. getCount and getItem are overridden to read this list, so the
     * ArrayAdapter's own list, which the constructor leaves empty, is not used for rows.
     */
    private ArrayList<SecondKillActivitiesBean.SeckillGoodsBean> cards;
    Context context;
    BuyNumPresenter buyNumPresenter;
    /**
     * 提醒接口
     */
    SeckillPresener seckillPresener;
    SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean;
    private SecondKillActivitiesBean.SeckillGoodsBean notifyGoodsBean;
    private SecondKillActivitiesBean.SeckillGoodsBean buyGoodsBean;
    /**
     * The item the running TimerCount belongs to. getView compares it by reference (==), not by
     * id, to decide whether to keep the timer or replace it.
     */
    private SecondKillActivitiesBean.SeckillGoodsBean timeGoods;
    /**
     * Rebuilt from scratch on every getGoosList call, so it only ever holds that call's result.
     */
    List<Goods> mGoodsList;
    /**
     * The single countdown. It is null until the first running type-3 item is bound, and it is
     * replaced whenever a different such item is bound.
     */
    TimerCount time = null;
    /**
     * Quantity last chosen in Qiang's dialog. It is also handed to the next dialog as its starting
     * value. While it is zero or less, getGoosList returns an empty list.
     */
    int num = 0;

    public CardsAdapter(Context context, ArrayList<SecondKillActivitiesBean.SeckillGoodsBean> cards, SeckillPresener seckillPresener, BuyNumPresenter buyNumPresenter) {

        // The -1 resource id is never inflated by ArrayAdapter, because getView inflates
        // seckill_item1 itself.
        super(context, -1);
        this.context = context;
        this.cards = cards;
        this.seckillPresener = seckillPresener;
        this.buyNumPresenter = buyNumPresenter;
    }

    //设置数据并刷新
    public void setdata(ArrayList<SecondKillActivitiesBean.SeckillGoodsBean> cards) {
        this.cards = cards;
        // Makes the list call getView again for its visible rows. TimerCount, resultNotifyMe and
        // outside callers use this to redraw.
        notifyDataSetChanged();
    }

    //根据传入的position返回列表中的每一项（每次重新创建视图）
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The passed convertView is ignored and a new row is inflated on every call, so no
        // visibility or text from an earlier bind carries over into this row.
        convertView = LayoutInflater.from(context).inflate(R.layout.seckill_item1, parent, false);
        ImageView ivImage = convertView.findViewById(R.id.iv_image1);
        TextView ivIsStock = convertView.findViewById(R.id.iv_is_stock);

        TextView tvLeft1 = convertView.findViewById(R.id.tv_left1);
        TextView tvLeft2 = convertView.findViewById(R.id.tv_left2);
        TextView tvLeft3 = convertView.findViewById(R.id.tv_left3);
        TextView tvLeft5 = convertView.findViewById(R.id.tv_left5);
        TextView tvLeft6 = convertView.findViewById(R.id.tv_left6);
        TextView tvLeft7 = convertView.findViewById(R.id.tv_left7);

        ProgressBar pbLeft4 = convertView.findViewById(R.id.pb_left4);

        LinearLayout llLeft1 = convertView.findViewById(R.id.ll_left1);

        LinearLayout llCenter = convertView.findViewById(R.id.ll_center);
        TextView tvCenter1 = convertView.findViewById(R.id.tv_center1);
        TextView tvCenter2 = convertView.findViewById(R.id.tv_center2);
        TextView tvCenter3 = convertView.findViewById(R.id.tv_center3);

        ProgressBar pbCenter = convertView.findViewById(R.id.pb_center);
        View viewLine = convertView.findViewById(R.id.view_line);
        TextView tvRight1 = convertView.findViewById(R.id.tv_right1);
        TextView tvRight2 = convertView.findViewById(R.id.tv_right2);
        TextView tvRight3 = convertView.findViewById(R.id.tv_right3);

        ProgressBar pbRight2 = convertView.findViewById(R.id.pb_right2);
        TextView tvBtnSeckill = convertView.findViewById(R.id.tv_btn_seckill);
        TextView tvMsg = convertView.findViewById(R.id.tv_msg);
        TextView tvPrice1 = convertView.findViewById(R.id.tv_price1);
        TextView tvPrice2 = convertView.findViewById(R.id.tv_price2);

        ImageView ivAddCar = convertView.findViewById(R.id.iv_addCar);


        // Overwrites the shared field on every bind. After a redraw it points at the last row
        // bound, which is why each click handler reads cards again by its stored position.
        seckillGoodsBean = cards.get(position);
        // Hidden by default; only the sold-out and ended branches below show it again.
        ivIsStock.setVisibility(View.GONE);
        ImageUtil.loadingImage(context, seckillGoodsBean.getImageUrl(), ivImage);

        // Falls back to the SKU name when the item has no name.
        tvMsg.setText(seckillGoodsBean.getName() == null ? seckillGoodsBean.getSkuName() : seckillGoodsBean.getName());
        //原价加删除线
        String originPrice = DecimalUtils.wodecimal(seckillGoodsBean.getOriginPrice() / 100.0);
        SpannableString originPriceText = new SpannableString(originPrice);
        originPriceText.setSpan(new StrikethroughSpan(), 0, originPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvPrice2.setText(originPriceText);
        // Prices are held as integers in hundredths and divided by 100.0 before formatting. For
        // example, 990 becomes 9.9, which is passed to wodecimal and shown after the ¥ sign.
        tvPrice1.setText(String.valueOf('¥') + DecimalUtils.wodecimal(seckillGoodsBean.getPrice() / 100.0));

        // Status picks the button: 1 shows a reminder label, 2 shows "马上抢" and is the only status
        // that gets the buy handler, and 3 and 4 show ended or sold-out texts. For a status
        // outside 1 to 4, no branch runs and the row keeps the layout's defaults.
        switch (seckillGoodsBean.getStatus()) {
            case 1:
                tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg2);
                // Notify values 1, 2 and 3 map to three labels. Any other value leaves the button
                // text as the layout has it.
                switch (seckillGoodsBean.getNotify()) {

                    case 1:
                        tvBtnSeckill.setText("提醒我");
                        break;
                    case 2:
                        tvBtnSeckill.setText("已提醒");
                        break;
                    case 3:
                        tvBtnSeckill.setText("即将开抢");
                        break;

                }
                // All three types lay out a pending item the same way: only the divider and the
                // time description in tvRight2, with an empty string when the description is null.
                // For a type outside 1 to 3, setGone is not called.
                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(convertView);

                        viewLine.setVisibility(View.VISIBLE);
                        tvRight2.setVisibility(View.VISIBLE);
                        tvRight2.setText(seckillGoodsBean.getTimeDesc()==null?"":seckillGoodsBean.getTimeDesc());

                        break;
                    case 2:
                        setGone(convertView);

                        viewLine.setVisibility(View.VISIBLE);
                        tvRight2.setVisibility(View.VISIBLE);
                        tvRight2.setText(seckillGoodsBean.getTimeDesc()==null?"":seckillGoodsBean.getTimeDesc());
                        break;
                    case 3:
                        setGone(convertView);

                        viewLine.setVisibility(View.VISIBLE);
                        tvRight2.setVisibility(View.VISIBLE);
                        tvRight2.setText(seckillGoodsBean.getTimeDesc()==null?"":seckillGoodsBean.getTimeDesc());

                        break;
                }
                break;
            // Status 2 is the only status whose rows can buy. Each type below first hides
            // everything, then decides between ended, sold out and running.
            case 2:
                tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                tvBtnSeckill.setText("马上抢");
                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(convertView);
                        // Type 1 checks stock only, never time. With nothing left, it shows the
                        // sold-out layout and puts the full stock in tvRight2 as the count already
                        // taken.
                        if (seckillGoodsBean.getResidueCount() <= 0) {
                            Log.e("wh", "1111111111");
                            ivIsStock.setVisibility(View.VISIBLE);
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            llCenter.setVisibility(View.GONE);
                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft1.setText(R.string.seckill_finish);

                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);
                            tvRight1.setText("已抢");

                            tvRight2.setVisibility(View.VISIBLE);
                            tvRight2.setText(seckillGoodsBean.getStock() + "");

                            tvRight3.setText("件");
                            tvRight3.setVisibility(View.VISIBLE);

                        } else {
                            Log.e("wh", "2222222");

                            ivIsStock.setVisibility(View.GONE);
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg1);

                            // Total stock, used as the denominator of the remaining-stock
                            // percentage below.
                            int j2 = seckillGoodsBean.getStock();

                            llCenter.setVisibility(View.VISIBLE);
                            tvCenter1.setVisibility(View.VISIBLE);
                            tvCenter1.setText("剩余");
                            tvCenter2.setVisibility(View.VISIBLE);
                            tvCenter2.setText(seckillGoodsBean.getResidueCount() + "");
                            tvCenter3.setVisibility(View.VISIBLE);
                            tvCenter3.setText("件");
                            pbCenter.setVisibility(View.VISIBLE);
                            // Secondary progress is the share of stock left, in whole percent with
                            // integer division. For example, 30 left of 120 gives 3000 / 120 = 25,
                            // and 7 left of 30 gives 700 / 30 = 23.
                            pbCenter.setSecondaryProgress(seckillGoodsBean.getResidueCount() * 100 / j2);

                        }


                        break;
                    case 2:
                        setGone(convertView);

                        // Type 2 tests end time first, against the device clock. Only an unexpired
                        // item reaches the stock test, so an expired item shows "ended" even if
                        // stock remains.
                        if (seckillGoodsBean.getFinishTime() <= System.currentTimeMillis()) {

                            // Ended layout: the badge and the seckill_end text are shown, and the
                            // right side shows the robbed count.
                            Log.e("wh", "333333333333333333");
                            ivIsStock.setVisibility(View.VISIBLE);
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);

                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft1.setText(R.string.seckill_end);
                            tvLeft2.setVisibility(View.GONE);


                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);
                            tvRight1.setText("已抢");

                            tvRight2.setVisibility(View.VISIBLE);
                            tvRight2.setText(seckillGoodsBean.getRobbedCount() + "");

                            tvRight3.setText("件");
                            tvRight3.setVisibility(View.VISIBLE);

                        } else if (seckillGoodsBean.getResidueCount() <= 0) {
                            // Sold-out layout for an unexpired type-2 item: the badge text becomes
                            // seckill_finish and the right side still shows the robbed count.
                            Log.e("wh", "444444444444");
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft1.setText(R.string.seckill_finish);
                            ivIsStock.setVisibility(View.VISIBLE);
                            ivIsStock.setText(R.string.seckill_finish);
                            tvLeft2.setVisibility(View.GONE);

                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);

                            tvRight1.setText("已抢");

                            tvRight2.setVisibility(View.VISIBLE);
                            tvRight2.setText(seckillGoodsBean.getRobbedCount() + "");

                            tvRight3.setText("件");
                            tvRight3.setVisibility(View.VISIBLE);
                        } else {
                            // Running type-2 layout: the button keeps the active background, and
                            // the right side shows how many have been robbed rather than how many
                            // remain.
                            Log.e("wh", "5555555555555");
                            ivIsStock.setVisibility(View.GONE);
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft1.setText("距离结束");

                            tvLeft2.setVisibility(View.VISIBLE);

                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);
                            tvRight1.setText("已抢");

                            tvRight2.setVisibility(View.VISIBLE);
                            tvRight2.setText(seckillGoodsBean.getRobbedCount() + "");

                            tvRight3.setText("件");
                            tvRight3.setVisibility(View.VISIBLE);


                        }


                        break;
                    case 3:
                        setGone(convertView);

                        // Type 3 uses the same order as type 2: end time first, then stock. Only
                        // the running case starts or moves the countdown.
                        if (seckillGoodsBean.getFinishTime() <= System.currentTimeMillis()) {

                            Log.e("wh", "666666666666");
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft1.setText(R.string.seckill_end);

                            ivIsStock.setVisibility(View.VISIBLE);
                            // Unlike type 2's ended branch, this one also writes the ended text
                            // into the badge and hides the right progress bar.
                            ivIsStock.setText(R.string.seckill_end);
                            tvLeft2.setVisibility(View.GONE);

                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);
                            tvRight1.setText("已抢");

                            tvRight2.setVisibility(View.VISIBLE);
                            tvRight2.setText(seckillGoodsBean.getRobbedCount() + "");

                            tvRight3.setText("件");
                            tvRight3.setVisibility(View.VISIBLE);
                            pbRight2.setVisibility(View.GONE);

                        } else if (seckillGoodsBean.getResidueCount() <= 0) {
                            Log.e("wh", "7777777777777777");
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft1.setText(R.string.seckill_finish);
                            ivIsStock.setVisibility(View.VISIBLE);
                            ivIsStock.setText(R.string.seckill_finish);
                            tvLeft2.setVisibility(View.GONE);

                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);
                            // When a type-3 item sells out, the right side shows only the ended
                            // text, with no count.
                            tvRight1.setText(R.string.seckill_end);

                            tvRight2.setVisibility(View.GONE);

                            tvRight3.setVisibility(View.GONE);
                            pbRight2.setVisibility(View.GONE);
                        } else {
                            Log.e("wh", "888888888888888");

                            ivIsStock.setVisibility(View.GONE);
                            tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg1);
                            tvLeft1.setVisibility(View.VISIBLE);
                            tvLeft5.setVisibility(View.VISIBLE);
                            tvLeft2.setVisibility(View.VISIBLE);
                            tvLeft1.setText("距离结束");

                            //只保留一个倒计时，绑定其他商品时替换旧的
                            if (time == null) {
                                // Duration is the item's finish time minus the server time stored
                                // in the item, in milliseconds. For example, finish 1,000,000 and
                                // server 940,000 give 60,000 ms, ticking every 1000 ms. Every new
                                // timer starts from this full stored difference.
                                time = new TimerCount(cards.get(position).getFinishTime() - cards.get(position).getServerTime(), 1000, tvLeft5);
                                time.start();
                            } else if (timeGoods == cards.get(position)) {
                                // The same item was bound again, so its running countdown is kept
                                // and moved to this bind's tvLeft5.
                                time.bnt = tvLeft5;
                                // Shows the last remaining value at once, so the rebuilt row does
                                // not wait up to a second for the next tick.
                                tvLeft5.setText(DateUtils.formatTime3(time.left));
                            } else {
                                // The old timer is cancelled first so it stops writing into its
                                // old view and stops triggering redraws before the new one starts.
                                time.cancel();
                                time = null;
                                time = new TimerCount(cards.get(position).getFinishTime() - cards.get(position).getServerTime(), 1000, tvLeft5);
                                time.start();
                            }
                            // Recorded in every branch, so the next bind of this item takes the
                            // reuse path instead of starting a new timer.
                            timeGoods = cards.get(position);

                            viewLine.setVisibility(View.VISIBLE);
                            tvRight1.setVisibility(View.VISIBLE);
                            tvRight1.setText("剩余");

                            tvRight2.setVisibility(View.VISIBLE);
                            tvRight2.setText(seckillGoodsBean.getResidueCount() + "");

                            tvRight3.setText("件");
                            tvRight3.setVisibility(View.VISIBLE);
                            pbRight2.setVisibility(View.VISIBLE);
                            // Same whole-percent formula as pbCenter above. For example, 45 left
                            // of 60 gives 4500 / 60 = 75.
                            pbRight2.setSecondaryProgress(seckillGoodsBean.getResidueCount() * 100 / seckillGoodsBean.getStock());

                        }


                        break;
                }


                break;
            // Status 3: every type shows the seckill_end text on the left and in the badge. The
            // shared code after the switch then shows the badge and the robbed count.
            case 3:
                tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                tvBtnSeckill.setText("马上抢");
                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(convertView);
                        tvLeft1.setVisibility(View.VISIBLE);

                        tvLeft1.setText(R.string.seckill_end);
                        ivIsStock.setText(R.string.seckill_end);
                        break;
                    case 2:
                        setGone(convertView);
                        tvLeft1.setVisibility(View.VISIBLE);

                        tvLeft1.setText(R.string.seckill_end);
                        ivIsStock.setText(R.string.seckill_end);
                        break;
                    case 3:
                        setGone(convertView);
                        tvLeft1.setVisibility(View.VISIBLE);

                        tvLeft1.setText(R.string.seckill_end);
                        ivIsStock.setText(R.string.seckill_end);
                        break;
                }
                ivIsStock.setVisibility(View.VISIBLE);

                viewLine.setVisibility(View.VISIBLE);
                tvRight1.setVisibility(View.VISIBLE);
                tvRight1.setText("已抢");

                tvRight2.setVisibility(View.VISIBLE);
                tvRight2.setText(seckillGoodsBean.getRobbedCount() + "");

                tvRight3.setText("件");
                tvRight3.setVisibility(View.VISIBLE);

                break;
            // Status 4 repeats status 3's layout with the seckill_finish text. setGone runs once
            // before the switch here, so even an unknown type ends up hidden.
            case 4:
                tvBtnSeckill.setBackgroundResource(R.drawable.seckill_btn_bg3);
                tvBtnSeckill.setText("马上抢");
                setGone(convertView);

                switch (seckillGoodsBean.getSecKillType()) {
                    case 1:
                        setGone(convertView);
                        tvLeft1.setVisibility(View.VISIBLE);
                        tvLeft1.setText(R.string.seckill_finish);
                        ivIsStock.setText(R.string.seckill_finish);
                        break;
                    case 2:
                        setGone(convertView);
                        tvLeft1.setVisibility(View.VISIBLE);
                        tvLeft1.setText(R.string.seckill_finish);
                        ivIsStock.setText(R.string.seckill_finish);
                        break;
                    case 3:
                        setGone(convertView);
                        tvLeft1.setVisibility(View.VISIBLE);
                        tvLeft1.setText(R.string.seckill_finish);
                        ivIsStock.setText(R.string.seckill_finish);
                        break;
                }
                ivIsStock.setVisibility(View.VISIBLE);

                viewLine.setVisibility(View.VISIBLE);
                tvRight1.setVisibility(View.VISIBLE);
                tvRight1.setText("已抢");

                tvRight2.setVisibility(View.VISIBLE);
                tvRight2.setText(seckillGoodsBean.getRobbedCount() + "");

                tvRight3.setText("件");
                tvRight3.setVisibility(View.VISIBLE);
                break;
        }
        // The add-to-cart icon gets its handler in every status. Only the main button below
        // depends on status.
        ivAddCar.setOnClickListener(new AddCar(position));

        // Statuses 3, 4 and unknown values get no button listener. Because the row is freshly
        // inflated, it has none from an earlier bind either.
        if (seckillGoodsBean.getStatus() == 2) {
            tvBtnSeckill.setOnClickListener(new Qiang(position));
        } else if (seckillGoodsBean.getStatus() == 1) {
            tvBtnSeckill.setOnClickListener(new TiXing(position));

        }

        return convertView;
    }

    /**
     * Loads the "num.TTF" asset font on each call, disables the view, sets the size to 20 (scaled
     * pixels, the setTextSize default) and then sets the text.
     */
    private void setTextType(TextView tvPrice1, String s) {
        tvPrice1.setTypeface(Typeface.createFromAsset(BaseApplication.getContext().getAssets(), "num.TTF"));
        tvPrice1.setEnabled(false);
        tvPrice1.setTextSize(20);
        tvPrice1.setText(s);

    }

    /**
     * Hides every left, center and right info view, including their containers. Each branch in
     * getView then shows only the views it needs. It looks each view up again instead of taking
     * getView's locals.
     */
    private void setGone(View convertView) {
        convertView.findViewById(R.id.tv_left1).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_left5).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_left2).setVisibility(View.GONE);
        convertView.findViewById(R.id.ll_left1).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_left3).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_left6).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_left7).setVisibility(View.GONE);
        convertView.findViewById(R.id.pb_left4).setVisibility(View.GONE);
        convertView.findViewById(R.id.ll_center).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_center1).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_center2).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_center3).setVisibility(View.GONE);
        convertView.findViewById(R.id.pb_center).setVisibility(View.GONE);
        convertView.findViewById(R.id.view_line).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_right1).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_right2).setVisibility(View.GONE);
        convertView.findViewById(R.id.tv_right3).setVisibility(View.GONE);
        convertView.findViewById(R.id.pb_right2).setVisibility(View.GONE);


    }

    @Override
    public SecondKillActivitiesBean.SeckillGoodsBean getItem(int position) {
        // Reads from cards, matching getCount, so positions passed in by the list refer to the
        // current cards list.
        return cards.get(position);
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    /**
     * The detail callback from the seckill presenter does nothing here.
     */
    @Override
    public void resultDetail(BaseBean<SecondKillActivitiesBean.SeckillGoodsBean> bean) {

    }

    /**
     * A CountDownTimer that writes the formatted remaining time into bnt. It also keeps the last
     * remaining value in left, so getView can fill in a rebuilt row at once.
     */
    public class TimerCount extends CountDownTimer {
        private TextView bnt;
        private long left;

        public TimerCount(long millisInFuture, long countDownInterval, TextView bnt) {
            super(millisInFuture, countDownInterval);
            this.bnt = bnt;
            // Starts at the full duration, so a rebind before the first tick still shows a
            // sensible value.
            this.left = millisInFuture;
        }

        /**
         * This constructor leaves bnt null. onTick writes to bnt, so bnt must be assigned before
         * the first tick of a timer built this way.
         */
        public TimerCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Stored before the redraw below, because the redraw rebinds this item and reads left
            // to fill the new row.
            left = millisUntilFinished;
            bnt.setText(DateUtils.formatTime3(millisUntilFinished));
            // Each tick calls notifyDataSetChanged through setdata, so every visible row is
            // rebuilt once per second. Rebinding the same running type-3 item keeps this timer
            // and moves it to the new row's view.
            setdata(cards);
        }

        @Override
        public void onFinish() {
        }

    }

    private void goBuyGoods() {
        // Sends whatever getGoosList builds. That is an empty list when num is zero or less, or
        // when the chosen item has no SKU.
        buyNumPresenter.buyNum(getGoosList());
    }

    @Override
    public void isBuy(BuyNum buyNum) {

    }

    /**
     * Kept for the adapter's lifetime. getGoosList copies the chosen SKU's express groups into it,
     * and getSkusBean returns it.
     */
    private SkusBean skusBean = new SkusBean();

    public SkusBean getSkusBean() {
        return skusBean;
    }

    /**
     * Builds at most one Goods entry, for buyGoodsBean, with quantity num. It changes that item's
     * own Sku in place: buy count, number, SKU id, seckill goods id and attributes.
     */
    public List<Goods> getGoosList() {
        mGoodsList = new ArrayList<>();
        Goods g = new Goods();
        List<Sku> listSku = new ArrayList<>();
        // With no positive quantity chosen, the list stays empty.
        if (num > 0) {
            // The item chosen in Qiang; binds move the shared field between the buy calls.
            SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean = buyGoodsBean;
            // Without a SKU, nothing is added and the list stays empty.
            if (seckillGoodsBean.getSku() != null) {
                skusBean.setExpressGroups(seckillGoodsBean.getSku().getExpressGroups());
                seckillGoodsBean.getSku().setBuyNum(num);
                seckillGoodsBean.getSku().setNumber(num);
                seckillGoodsBean.getSku().setSkuId(seckillGoodsBean.getSkuId());
                seckillGoodsBean.getSku().setSecondKillGoodsId(seckillGoodsBean.getId());


                try {
                    //把规格JSON数组拼成 "值1+值2" 的形式
                    StringBuilder skuAttr = new StringBuilder();

                    // Joins the "value" field of each JSON attribute with "+". For example,
                    // [{"value":"Red"},{"value":"XL"}] becomes "Red+XL". The joined string
                    // replaces the JSON in the Sku, so a later call for the same item cannot parse
                    // it and leaves it unchanged.
                    JSONArray jsonArray = new JSONArray(seckillGoodsBean.getSku().getSkuAttr());
                    for (int p = 0; p < jsonArray.length(); p++) {
                        if (p > 0) {
                            skuAttr.append("+");
                        }
                        skuAttr.append(jsonArray.getJSONObject(p).getString("value"));
                    }
                    seckillGoodsBean.getSku().setSkuAttr(skuAttr.toString());
                } catch (JSONException e) {
                    // On a parse failure the attributes keep their previous text, and the Goods
                    // entry is still built.
                    e.printStackTrace();
                }
                listSku.add(seckillGoodsBean.getSku());
                g.setIds(seckillGoodsBean.getProductId());
                g.setSupercoverpath(seckillGoodsBean.getImageUrl());
                g.setCoverpath(null);
                // Stock comes from the SKU, not from the item's own stock.
                g.setStocknum(seckillGoodsBean.getSku().getStocknum());
                g.setBuyNum(num);
                // The integer prices become decimal units here. For example, 12990 becomes 129.9.
                g.setUniformprice(seckillGoodsBean.getPrice() / 100.0);
                g.setMarketprice(seckillGoodsBean.getOriginPrice() / 100.0);
                g.setGoodsname(seckillGoodsBean.getName());
                g.setSkus(listSku);


                mGoodsList.add(g);
            }
        }

        return mGoodsList;
    }

    @Override
    public void resultNotifyMe(BaseBean baseBean) {
        // A null result shows the empty-data toast and changes no item.
        if (baseBean != null) {
            // A negative code counts as failure and shows the server's message. Zero or above
            // counts as success.
            if (baseBean.getCode() < 0) {
                ViewUtils.showToastError(baseBean.getMessage());
            } else {
                ViewUtils.showToastSuccess("提醒成功");
                // Setting notify to 2 makes the redraw label the button "已提醒". notifyGoodsBean
                // holds the item that TiXing set.
                notifyGoodsBean.setNotify(2);
                // Redraws so that every row is rebound with the new notify value.
                setdata(cards);

            }
        } else {
            ViewUtils.showToastError(R.string.empty_data);
        }
    }

    @Override
    public void getTotalPrice(BaseBean<PriceBean> bean) {

    }

    /**
     * 加入购物车
     */
    public class AddCar implements View.OnClickListener {
        /**
         * Row position captured at bind time. It is resolved against cards only when tapped, so
         * after setdata it indexes the new list.
         */
        int i;

        public AddCar(int i) {
            this.i = i;
        }

        @Override
        public void onClick(View view) {
            // The tapped item is read fresh from cards, because the shared field may hold
            // whichever row was bound last.
            seckillGoodsBean = cards.get(i);
            if (!ViewUtils.isLogin(context)) {
                ViewUtils.goLogin(context);
            } else {
                // While the cart has selected goods, the tap does nothing. The dialog opens only
                // when that selection is empty.
                if (ShopCart.getGoodsListSelected().size() > 0) {
                } else {

                    // Opens with a starting quantity of 0. Inside getChoose, i is the chosen
                    // quantity, which shadows the row-position field. The callback fills a local
                    // SkusBean and DataBean from the item's prices, SKU and ids.
                    SeckillDialog shopDetailChooseSpecDialog = new SeckillDialog(context, 0, seckillGoodsBean, new SetChooseNum() {
                        @Override
                        public void getChoose(int i) {
                            SkusBean skusBean = new SkusBean();

                            skusBean.setUniformprice(seckillGoodsBean.getPrice() / 100 + "");
                            skusBean.setMarketprice(seckillGoodsBean.getOriginPrice() / 100 + "");
                            skusBean.setBuyNum(i);
                            skusBean.setStocknum(seckillGoodsBean.getSku().getStocknum());
                            skusBean.setMaxCount(seckillGoodsBean.getSingleQuota());
                            skusBean.setSkuAttr(seckillGoodsBean.getSku().getSkuAttr());
                            skusBean.setExpressGroups(seckillGoodsBean.getSku().getExpressGroups());
                            skusBean.setGroup(seckillGoodsBean.getSku().getGroup());
                            skusBean.setSkuId(seckillGoodsBean.getSkuId());
                            ShopDetailsMode.DataBean goods = new ShopDetailsMode.DataBean();
                            goods.setIds(seckillGoodsBean.getProductId());
                            goods.setGoodsname(seckillGoodsBean.getName());
                            goods.setSupercoverpath(seckillGoodsBean.getImageUrl());
                            goods.setSecondsKillId(seckillGoodsBean.getId());
                        }
                    });
                    shopDetailChooseSpecDialog.show();

                }


            }
        }
    }

    public class TiXing implements View.OnClickListener {
        /**
         * Row position captured at bind time and resolved against cards on tap.
         */
        int x;

        public TiXing(int i) {
            this.x = i;

        }

        @Override
        public void onClick(View view) {
            seckillGoodsBean = cards.get(x);
            // Set before the request, so resultNotifyMe marks this item even if later binds move
            // the shared field.
            notifyGoodsBean = seckillGoodsBean;
            // The request uses the item's id. The outcome arrives later in resultNotifyMe.
            seckillPresener.notifyMe(seckillGoodsBean.getId());

        }
    }

    /**
     * Buy handler, attached only to status-2 rows.
     */
    public class Qiang implements View.OnClickListener {
        int x;

        public Qiang(int i) {
            this.x = i;

        }

        @Override
        public void onClick(View view) {
            seckillGoodsBean = cards.get(x);
            // A final copy taken for the dialog callback. The shared field may point at another
            // row by the time a quantity is chosen.
            final SecondKillActivitiesBean.SeckillGoodsBean clicked = seckillGoodsBean;
            if (!ViewUtils.isLogin(context)) {
                ViewUtils.goLogin(context);
            } else {
                //已抢光或已结束时不弹出购买框
                if (seckillGoodsBean.getSecKillType() == 1 && !(seckillGoodsBean.getResidueCount() > 0)) {

                } else if (seckillGoodsBean.getSecKillType() == 2 && (seckillGoodsBean.getFinishTime() <= seckillGoodsBean.getServerTime() || !(seckillGoodsBean.getResidueCount() > 0))) {

                } else if (seckillGoodsBean.getSecKillType() == 3 && (seckillGoodsBean.getFinishTime() <= seckillGoodsBean.getServerTime() || !(seckillGoodsBean.getResidueCount() > 0))) {

                } else {
                    // The dialog starts at the last chosen quantity. The callback always stores
                    // the new choice in num, but only a positive choice records the item and sends
                    // the buy request.
                    SeckillDialog shopDetailChooseSpecDialog = new SeckillDialog(context, num, seckillGoodsBean, new SetChooseNum() {
                        @Override
                        public void getChoose(int i) {
                            num = i;
                            if (i > 0) {
                                // Set before goBuyGoods because getGoosList reads the item from
                                // buyGoodsBean.
                                buyGoodsBean = clicked;
                                goBuyGoods();
                            }

                        }
                    });
                    shopDetailChooseSpecDialog.show();
                }

            }
        }
    }

}
