/*
 * Shows one flash-sale activity passed in through the intent, using only its first entry, and
 * starts a countdown chosen by that entry's status. It also sets up a banner and a swipe-card
 * deck, then asks for details on every goods item in the activity. Each detail response replaces
 * the matching item in that goods list and builds or refreshes the card adapter. Tapping a card
 * wires its cart icon to a quantity dialog that updates NewShopCart and the badges, and its action
 * button to either a notify request or a purchase. A purchase runs through buyNum, then isBuy
 * calls getOrderTotalPrice, then getTotalPrice opens AddOrderActivity; the fields
 * seckillGoodsBean, curIndex and num carry the current card and chosen quantity between these
 * callbacks.
 */
package com.talrerix.dms.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.SeckillAdapter;
import com.talrerix.dms.common.SetChooseNum;
import com.talrerix.dms.common.utils.CountDownTimer;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.NewShopCart;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyNum;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;
import com.talrerix.dms.domain.model.Sku;
import com.talrerix.dms.presenter.BuyNumPresenter;
import com.talrerix.dms.presenter.SeckillPresener;
import com.talrerix.dms.presenter.impl.BuyNumPresenterimpl;
import com.talrerix.dms.presenter.impl.SeckillPresenerImpl;
import com.talrerix.dms.view.SeckillDialog;
import com.bumptech.glide.Glide;
import com.huxq17.swipecardsview.SwipeCardsView;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SeckillActivity extends BaseActivity implements SeckillPresener.SeckillView, BuyNumPresenter.BuyNumView {
    /**
     * Filled from the intent extra; every access in this class goes through element 0.
     */
    List<SecondKillActivitiesBean> lists;
    StartTime startTimer;
    activityTimer activityTimer;
    private Banner mBanner;
    /**
     * Banner auto-play delay in milliseconds.
     */
    public static final int ADVERT_INTERVAL_TIME = 6000;
    TextView tv_car;

    /**
     * Quantity chosen in the most recent dialog; getGoosList reads it, so it must be set before
     * goBuyGoods runs.
     */
    private int num;

    private BuyNumPresenter buyNumPresenter;
    List<Goods> mGoodsList;
    /**
     * The goods item on the card currently shown; set in onShow and read by every click handler
     * and by getGoosList.
     */
    SecondKillActivitiesBean.SeckillGoodsBean seckillGoodsBean;
    TextView tv_car_num;
    SeckillPresener seckillPresener;
    private SwipeCardsView swipe_cards;
    SeckillAdapter adapter;
    /**
     * Position of the shown card within the goods list, kept in range by the modulo in onShow.
     */
    private int curIndex;
    /**
     * Set in getData to the number of detail requests sent; sendrequest is incremented once per
     * detail response.
     */
    private int allsendrequest = 0;
    private int sendrequest = 0;
    /**
     * Set to true whenever a card is swiped away.
     */
    private boolean ischange = false;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seckill);

        // Both presenters are created before init because init ends in getData, which calls
        // seckillPresener.
        seckillPresener = new SeckillPresenerImpl(this, this);
        buyNumPresenter = new BuyNumPresenterimpl(this, this);
        init();
    }


    private void init() {
        lists = new ArrayList<>();
        // The extra replaces the empty list just created; if the extra is absent, lists becomes
        // null and the else branch finishes the activity.
        lists = (List<SecondKillActivitiesBean>) getIntent().getSerializableExtra("seckillGoodsBean");
        if (lists != null && lists.size() > 0) {
            SecondKillActivitiesBean beans = lists.get(0);
            long serverTime = beans.getServerTime();
            long startTime = beans.getStartTime();
            final long endTime = beans.getEndTime();
            final int advanceCdown = beans.getAdvanceCdown();

            // Cancels any timer already running so two countdowns never tick at once.
            if (activityTimer != null) {
                activityTimer.cancel();
                activityTimer = null;
            }
            // Status 1 counts down to the advance-notice point, status 2 to the start, status 3 to
            // the end; any other status starts no timer.
            switch (beans.getStatus()) {
                case 1:
                    // Example: advanceCdown 5 gives 300000 ms; with startTime minus serverTime
                    // equal to 900500 ms, the remainder 600500 is cut to 600 whole seconds, so the
                    // timer runs 600000 ms.
                    int pretime = advanceCdown * 60 * 1000;
                    long between = (int) ((startTime - pretime - serverTime) / 1000) * 1000;
                    activityTimer = new activityTimer(between, 1000, beans, 1, serverTime, startTime, endTime, advanceCdown);
                    activityTimer.start();
                    break;

                case 2:
                    // Same whole-second truncation, measured to startTime with no advance offset.
                    long between1 = (int) ((startTime - serverTime) / 1000) * 1000;
                    activityTimer = new activityTimer(between1, 1000, beans, 2, serverTime, startTime, endTime, advanceCdown);
                    activityTimer.start();
                    break;

                case 3:
                    // Counts down to endTime while the sale is running.
                    long between2 = (int) ((endTime - serverTime) / 1000) * 1000;

                    activityTimer = new activityTimer(between2, 1000, beans, 3, serverTime, startTime, endTime, advanceCdown);
                    activityTimer.start();
                    break;
            }

            final List<String> images = new ArrayList<>();
            images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
            images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
            images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
            images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");

            // The back button simply closes the activity.
            findView(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
            tv_car = findView(R.id.tv_car);
            // Sums buyNum over every seckill item held in NewShopCart and shows the total as a
            // toast.
            tv_car.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int car = 0;
                    for (int i = 0; i < NewShopCart.getseckillGoodsBeans().size(); i++) {
                        car += NewShopCart.getseckillGoodsBeans().get(i).getBuyNum();
                    }
                    ViewUtils.showToastError(car + "");
                }
            });
            tv_car_num = (TextView) findView(R.id.tv_car_num);
            mBanner = (Banner) findViewById(R.id.banner);
            ViewUtils.getScreenInfo(this);

            mBanner.setBannerStyle(1);
            mBanner.setImageLoader(new GlideImageLoader());
            mBanner.setBannerAnimation(Transformer.Default);
            mBanner.isAutoPlay(true);
            mBanner.setDelayTime(ADVERT_INTERVAL_TIME);
            mBanner.setIndicatorGravity(6);
            // A banner tap only sends a logged-out user to login; logged-in taps do nothing.
            mBanner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    if (!ViewUtils.isLogin(SeckillActivity.this)) {
                        ViewUtils.goLogin(SeckillActivity.this);
                    }
                }
            });
            mBanner.setImages(images);
            mBanner.start();
            swipe_cards = findView(R.id.swipe_cards);
            // Keeps the last card on screen and allows swiping; the listener below keeps curIndex
            // and seckillGoodsBean in step with the visible card.
            swipe_cards.retainLastCard(true);
            swipe_cards.enableSwipe(true);
            swipe_cards.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
                @Override
                public void onShow(int index) {
                    // The deck index can grow past the list size, so it is wrapped: with 5 goods,
                    // index 7 gives curIndex 2. This needs at least one goods item.
                    curIndex = index % lists.get(0).getSeckillGoods().size();
                    seckillGoodsBean = lists.get(0).getSeckillGoods().get(curIndex);
                    Log.e("aaaaaaaaaaaaa", "onShow: " + curIndex);
                }

                @Override
                public void onCardVanish(int index, SwipeCardsView.SlideType slideType) {
                    // Every swipe re-requests details for all goods, which leads to a deck refresh
                    // through resultDetail.
                    ischange = true;

                    getData();
                }

                @Override
                public void onItemClick(View cardImageView, int index) {
                    // The listeners are attached to views inside the tapped card on each tap;
                    // setOnClickListener replaces whatever listener was set on an earlier tap.
                    final ImageView iv_addCar = (ImageView) cardImageView.findViewById(R.id.iv_addCar);
                    final TextView tv_addCar_num = (TextView) cardImageView.findViewById(R.id.tv_addCar_num);
                    iv_addCar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (ViewUtils.isLogin(SeckillActivity.this)) {
                                // Starts the dialog at the quantity already in the cart for this
                                // goods id, or 0 if it is absent; if the id appears more than
                                // once, the last match wins.
                                num = 0;
                                for (int i = 0; i < NewShopCart.getseckillGoodsBeans().size(); i++) {
                                    if (seckillGoodsBean.getId().equals(NewShopCart.getseckillGoodsBeans().get(i).getId())) {
                                        num = NewShopCart.getseckillGoodsBeans().get(i).getBuyNum();
                                    }
                                }

                                SeckillDialog dialog = new SeckillDialog(SeckillActivity.this, num, seckillGoodsBean, new SetChooseNum() {
                                    @Override
                                    public void getChoose(int num) {
                                        // Writes the chosen quantity into the shared bean before
                                        // handing it to NewShopCart. The card badge shows only for
                                        // a positive quantity.
                                        seckillGoodsBean.setBuyNum(num);
                                        NewShopCart.addRemoveSeckillGood(seckillGoodsBean);
                                        if (seckillGoodsBean.getBuyNum() > 0) {
                                            tv_addCar_num.setText(num + "");
                                            tv_addCar_num.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_addCar_num.setVisibility(View.GONE);
                                        }
                                        // Recomputes the total across all seckill cart items so
                                        // the header badge matches the cart after an add or a
                                        // removal.
                                        int carnum = 0;
                                        for (int i = 0; i < NewShopCart.getseckillGoodsBeans().size(); i++) {
                                            carnum += NewShopCart.getseckillGoodsBeans().get(i).getBuyNum();
                                        }
                                        if (carnum > 0) {
                                            tv_car_num.setVisibility(View.VISIBLE);
                                            tv_car_num.setText(carnum + "");
                                        } else {
                                            tv_car_num.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                dialog.show();
                            } else {
                                ViewUtils.goLogin(SeckillActivity.this);
                            }

                        }
                    });


                    final TextView tv_btn_seckill = (TextView) cardImageView.findViewById(R.id.tv_btn_seckill);

                    tv_btn_seckill.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //秒杀
                            if (tv_btn_seckill.getText().equals("提醒我")) {
                                if (ViewUtils.isLogin(SeckillActivity.this)) {
                                    seckillPresener.notifyMe(seckillGoodsBean.getId());
                                } else {
                                    ViewUtils.goLogin(SeckillActivity.this);
                                }
                            } else if (tv_btn_seckill.getText().equals("已提醒")) {
                                if (ViewUtils.isLogin(SeckillActivity.this)) {
                                    ViewUtils.showToastError("已提醒");
                                } else {
                                    ViewUtils.goLogin(SeckillActivity.this);
                                }
                            } else if (seckillGoodsBean.getStatus() == 2) {
                                if (ViewUtils.isLogin(SeckillActivity.this)) {
                                    // Type 1 needs stock left; types 2 and 3 also need finishTime
                                    // after serverTime. For example, type 2 with residue 3 but
                                    // finishTime equal to serverTime returns here.
                                    if (seckillGoodsBean.getSecKillType() == (1) && seckillGoodsBean.getResidueCount() <= 0) {
                                        return;
                                    } else if (seckillGoodsBean.getSecKillType() == (2) && (seckillGoodsBean.getFinishTime() <= seckillGoodsBean.getServerTime() || seckillGoodsBean.getResidueCount() <= 0)) {
                                        return;
                                    } else if (seckillGoodsBean.getSecKillType() == (3) && (seckillGoodsBean.getFinishTime() <= seckillGoodsBean.getServerTime() || seckillGoodsBean.getResidueCount() <= 0)) {
                                        return;
                                    }
                                    // Resets num so the dialog opens at zero. The callback stores
                                    // the choice back into the field, and only a positive quantity
                                    // goes on to goBuyGoods.
                                    num = 0;
                                    SeckillDialog dialog = new SeckillDialog(SeckillActivity.this, num, seckillGoodsBean, new SetChooseNum() {
                                        @Override
                                        public void getChoose(int i) {
                                            num = i;
                                            if (num > 0) {
                                                goBuyGoods();
                                            }
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    ViewUtils.goLogin(SeckillActivity.this);
                                }


                            }
                        }
                    });
                }
            });
            getData();
        } else {
            finish();
        }


    }

    /**
     * Sends one getGoodsDetail request per goods item. The responses arrive separately in
     * resultDetail, so the deck may refresh once per item.
     */
    private void getData() {
        for (int i = 0; i < lists.get(0).getSeckillGoods().size(); i++) {
            if (seckillPresener != null) {
                seckillPresener.getGoodsDetail(lists.get(0).getSeckillGoods().get(i).getId());
            }

        }
        allsendrequest = lists.get(0).getSeckillGoods().size();
    }


    /**
     * Loads banner images through Glide using the application context rather than this activity.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(BaseApplication.getContext()).load(path).into(imageView);
        }
    }

    /**
     * Cancels both timers and stops both adapter timer kinds so no countdown callbacks arrive
     * after the activity is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        if (startTimer != null) {
            startTimer.cancel();
            startTimer = null;
        }
        if (activityTimer != null) {
            activityTimer.cancel();
            activityTimer = null;
        }
        if (adapter != null) {
            adapter.stopTime(true);
            adapter.stopTime(false);
        }

    }


    /**
     * A countdown whose tick, when isTime is false, formats the time left until the activity
     * start, measured from the device clock rather than serverTime.
     */
    class StartTime extends CountDownTimer {
        private SecondKillActivitiesBean secondKillActivitiesBean;
        boolean isTime;

        public StartTime(long millisInFuture, long countDownInterval, SecondKillActivitiesBean secondKillActivitiesBean, boolean isTime) {
            super(millisInFuture, countDownInterval);
            this.secondKillActivitiesBean = secondKillActivitiesBean;
            this.isTime = isTime;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isTime) {
                DateUtils.formatTime3(secondKillActivitiesBean.getStartTime() - System.currentTimeMillis());

            }
        }

        @Override
        public void onFinish() {

        }
    }

    /**
     * The countdown started in init. It keeps the bean and the times it was built from, and in the
     * shown code only state 1 does anything on tick.
     */
    class activityTimer extends CountDownTimer {
        private SecondKillActivitiesBean secondKillActivitiesBean;
        private int state;
        private long servertime;
        private long startTime;
        private long endTime;
        private int advanceCdown;

        public activityTimer(long millisInFuture, long countDownInterval, SecondKillActivitiesBean secondKillActivitiesBean, int state, long servertime, long startTime, long endTime, int advanceCdown) {
            super(millisInFuture, countDownInterval);
            this.secondKillActivitiesBean = secondKillActivitiesBean;
            this.state = state;
            this.servertime = servertime;
            this.startTime = startTime;
            this.endTime = endTime;
            this.advanceCdown = advanceCdown;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            switch (this.state) {
                case 1:
                    // Formats the milliseconds left until the advance-notice point.
                    DateUtils.formatTime3(millisUntilFinished);
                    break;
            }

        }

        @Override
        public void onFinish() {
            switch (this.state) {
                case 1:

                    break;


            }
        }
    }

    @Override
    public void isBuy(BuyNum buyNum) {
        if (buyNum == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
            return;
        }
        if (buyNum.getCode() == 1) {
            buyNumPresenter.getOrderTotalPrice(getGoosList());

        } else {
            ViewUtils.showToastError(buyNum.getResult());
        }
    }


    @Override
    public void getTotalPrice(BaseBean<PriceBean> bean) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
        } else if (bean.getCode() < 0) {
            ViewUtils.showToastError(bean.getMessage());
        } else {
            Intent intent = new Intent();
            intent.setClass(this, AddOrderActivity.class);

            intent.putExtra("totalPrice", bean.getData());
            // The cast holds because getGoosList always assigns an ArrayList.
            intent.putParcelableArrayListExtra("goodsList", (ArrayList<? extends Parcelable>) mGoodsList);
            startActivity(intent);
        }
    }


    /**
     * First step of a purchase; the result comes back in isBuy.
     */
    private void goBuyGoods() {
        buyNumPresenter.buyNum(getGoosList());

    }

    /**
     * Builds a new one-item order list from the current card and num, and also stores it in
     * mGoodsList. It returns an empty list when num is not positive or the item has no sku.
     */
    private List<Goods> getGoosList() {

        mGoodsList = new ArrayList<>();
        Goods goods = new Goods();
        List<Sku> skuList = new ArrayList<>();
        if (num > 0 && seckillGoodsBean.getSku() != null) {
            // These setters change the sku object held by seckillGoodsBean itself, so the changes
            // remain after the order is built.
            seckillGoodsBean.getSku().setBuyNum(num);
            seckillGoodsBean.getSku().setNumber(num);
            seckillGoodsBean.getSku().setSkuId(
                    seckillGoodsBean.getSkuId());
            seckillGoodsBean.getSku().setSecondKillGoodsId(
                    seckillGoodsBean.getId());
            //还要获取skuAttr
            try {
                StringBuilder skuAttrs = new StringBuilder();
                // Joins the "value" of each attribute object with "+":
                // [{"value":"Red"},{"value":"XL"}] becomes "Red+XL". On the second call during one
                // purchase the text is already joined, so parsing throws, the exception is
                // printed, and the joined text is kept.
                JSONArray jsonArray = new JSONArray(seckillGoodsBean.getSku().getSkuAttr());
                for (int k = 0; k < jsonArray.length(); k++) {
                    if (k > 0) {
                        skuAttrs.append("+");
                    }
                    skuAttrs.append(jsonArray.getJSONObject(k).getString("value"));
                }
                seckillGoodsBean.getSku().setSkuAttr(skuAttrs.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            skuList.add(seckillGoodsBean.getSku());

            goods.setIds(seckillGoodsBean.getProductId());

            // The item image goes into supercoverpath, while coverpath is cleared.
            goods.setSupercoverpath(seckillGoodsBean.getImageUrl());
            goods.setCoverpath(null);
            goods.setStocknum(seckillGoodsBean.getSku().getStocknum());
            goods.setBuyNum(num);
            // Prices are divided by 100.0, so a price of 1999 becomes 19.99.
            goods.setUniformprice(seckillGoodsBean.getPrice() / 100.00);
            goods.setMarketprice(seckillGoodsBean.getOriginPrice() / 100.00);
            goods.setGoodsname(seckillGoodsBean.getName());
            goods.setSkus(skuList);
            mGoodsList.add(goods);
        }

        return mGoodsList;
    }

    /**
     * The first call creates the adapter starting at curIndex. Later calls push the updated list
     * and notify at curIndex so the deck stays on the current card.
     */
    private void show() {
        if (adapter == null) {
            adapter = new SeckillAdapter(lists.get(0).getSeckillGoods(), SeckillActivity.this, seckillPresener, lists.get(0).getAdvanceCdown(), curIndex);
            swipe_cards.setAdapter(adapter);
        } else {
            Log.e("ccccc", "show: " + curIndex);
            adapter.setData(lists.get(0).getSeckillGoods());
            swipe_cards.notifyDatasetChanged(curIndex);

        }
    }

    @Override
    public void resultNotifyMe(BaseBean bean) {
        if (bean == null) {
            ViewUtils.showToastError(R.string.empty_data);
        } else {
            if (bean.getCode() < 0) {
                ViewUtils.showToastError(bean.getMessage());
            } else {
                ViewUtils.showToastSuccess("提醒成功");
                seckillPresener.getGoodsDetail(seckillGoodsBean.getId());

            }
        }
    }

    @Override
    public void resultDetail(BaseBean<SecondKillActivitiesBean.SeckillGoodsBean> bean) {
        sendrequest++;
        if (adapter != null) {
            adapter.stopTime(true);
            adapter.stopTime(false);
        }

        if (bean == null) {
            ViewUtils.showToastError(R.string.empty_data);
        } else {
            if (bean.getCode() < 0) {
                ViewUtils.showToastError(bean.getMessage());
            } else {
                // Replaces the goods entry with the same id by the fresh data, so the adapter and
                // later clicks see the updated item.
                for (int i = 0; i < lists.get(0).getSeckillGoods().size(); i++) {
                    if (lists.get(0).getSeckillGoods().get(i).getId().equals(bean.getData().getId())) {
                        lists.get(0).getSeckillGoods().set(i, bean.getData());
                    }
                }
                // Runs once per successful response, so n goods give n refreshes after getData.
                show();
            }
        }


    }
}
