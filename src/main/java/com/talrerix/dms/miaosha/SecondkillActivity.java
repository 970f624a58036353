/*
 * Shows a swipeable stack of flash-sale goods under an auto-playing image banner, with a cart
 * badge and a back button. The goods arrive as a Serializable intent extra. init collects the ids
 * of the first activity's goods into strid and requests the first detail. Each resultDetail
 * appends the returned good to l, which CardsAdapter displays. Every card exit moves num
 * cyclically and requests the next detail, so the stack keeps refilling. Buying runs through
 * presenter callbacks: isBuy requests the order total, then getTotalPrice opens AddOrderActivity.
 * The badge mirrors AddCarList and refreshes on RxBus event 10089.
 */
package com.talrerix.dms.miaosha;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.AddOrderActivity;
import com.talrerix.dms.activity.BaseActivity;
import com.talrerix.dms.activity.ShopPingCarActivity;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.BuyNum;
import com.talrerix.dms.domain.model.PriceBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.presenter.BuyNumPresenter;
import com.talrerix.dms.presenter.SeckillPresener;
import com.talrerix.dms.presenter.impl.BuyNumPresenterimpl;
import com.talrerix.dms.presenter.impl.SeckillPresenerImpl;
import com.bumptech.glide.Glide;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import in.arjsna.swipecardlib.SwipeCardView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SecondkillActivity extends BaseActivity implements SeckillPresener.SeckillView, BuyNumPresenter.BuyNumView, View.OnClickListener {
    /**
     * Banner delay in milliseconds, so 6000 means six seconds per image.
     */
    public static final int ADVERT_INTERVAL_TIME = 6000;

    CardsAdapter arrayAdapter;
    /**
     * resultDetail appends to this list, and the adapter is built on the same list.
     */
    ArrayList<SecondKillActivitiesBean.SeckillGoodsBean> l = new ArrayList<>();//数据源
    SwipeCardView swipeCardView;

    SeckillPresener seckillPresener;
    BuyNumPresenterimpl buyNumPresenter;
    List<SecondKillActivitiesBean> l2;
    private Banner mBanner;
    private TextView carNum;
    TextView tv_car;
    /**
     * Ids of the goods in the first activity of the extra, in list order.
     */
    ArrayList<String> strid = new ArrayList<>();//准备id
    /**
     * Index in strid of the good whose detail was last requested. It starts at 0 to match the
     * request made in init.
     */
    int num = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.miaoshaactivity);
        // Both presenters must exist before the adapter below, which receives them.
        seckillPresener = new SeckillPresenerImpl(this,this);
        buyNumPresenter = new BuyNumPresenterimpl(this, this);
        swipeCardView = findViewById(R.id.card_stack_view);
        //滑动监听
        swipeCardView.setFlingListener(new SwipeCardView.OnCardFlingListener() {
            @Override
            public void onCardExitLeft(Object dataObject) {
                // Wraps to the start after the last id: with 3 ids, num 2 becomes 0, and otherwise
                // it goes up by one. The next detail request then feeds a new card into the stack.
                if (num == strid.size()-1){
                    num = 0;
                }else {
                    num++;
                }
                //解决继续滑动
                seckillPresener.getGoodsDetail(l2.get(0).getSeckillGoods().get(num).getId());
            }

            @Override
            public void onCardExitRight(Object dataObject) {
                // Same cyclic advance as a left exit.
                if (num == strid.size()-1){
                    num = 0;
                }else {
                    num++;
                }
                //解决继续滑动
                seckillPresener.getGoodsDetail(l2.get(0).getSeckillGoods().get(num).getId());
            }

            @Override
            public void onAdapterAboutToEmpty(int itemsInAdapter) {

            }
            @Override
            public void onScroll(float scrollProgressPercent) {
            }

            @Override
            public void onCardExitTop(Object dataObject) {
                // Same cyclic advance as the other exit directions.
                if (num == strid.size()-1){
                    num = 0;
                }else {
                    num++;
                }
                //解决继续滑动
                seckillPresener.getGoodsDetail(l2.get(0).getSeckillGoods().get(num).getId());
            }

            @Override
            public void onCardExitBottom(Object dataObject) {
                // Same cyclic advance, so all four swipe directions move through the goods alike.
                if (num == strid.size()-1){
                    num = 0;
                }else {
                    num++;
                }
                //解决继续滑动
                seckillPresener.getGoodsDetail(l2.get(0).getSeckillGoods().get(num).getId());
            }


        });
        //item点击监听
        swipeCardView.setOnItemClickListener(new SwipeCardView.OnItemClickListener() {
            @Override
            public void onItemClicked(int itemPosition, Object dataObject) {

            }
        });
        // The adapter shares list l, so resultDetail's appends reach the cards.
        arrayAdapter = new CardsAdapter(this, l, seckillPresener, buyNumPresenter);
        swipeCardView.setAdapter(arrayAdapter);
        // Registers for onBusEvent; onDestroy unregisters.
        RxBus.getDefault().register(this);
        // init must run first, because it assigns carNum, which updateShoppingCartView reads.
        init();
        updateShoppingCartView();
    }

    /**
     * Handles only event 10089, which AddCarList posts after each add or removal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        switch (event.what) {
            case 10089:
                updateShoppingCartView();
                break;
        }
    }

    /**
     * The badge counts cart entries, not units: two entries with buyNum 3 and 1 show "2".
     */
    private void updateShoppingCartView() {
        if (AddCarList.getInstance().getCartList().size() > 0) {
            carNum.setVisibility(View.VISIBLE);
            carNum.setText(AddCarList.getInstance().getCartList().size() + "");
        } else {
            carNum.setVisibility(View.GONE);
        }
    }

    /**
     * Clears strid first, so calling init again does not duplicate ids.
     */
    public void init() {
        strid.clear();
        List<String> images = new ArrayList<>();
        images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
        images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
        images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
        images.add("https://cdn.shop.example/Fm4yM4DB2hY8ODXcATN6_e208Kuz.jpg");
        mBanner = (Banner) findViewById(R.id.banner);
        tv_car = (TextView) findViewById(R.id.tv_car);
        carNum = (TextView) findViewById(R.id.tv_car_num);
        tv_car.setOnClickListener(this);
        ViewUtils.getScreenInfo(this);
        mBanner.setBannerStyle(1);
        //设置图片加载器
        mBanner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        mBanner.setBannerAnimation(Transformer.Default);
        //设置自动轮播
        mBanner.isAutoPlay(true);
        //设置轮播时间
        mBanner.setDelayTime(ADVERT_INTERVAL_TIME);
        //设置指示器位置（当banner模式中有指示器时）
        mBanner.setIndicatorGravity(6);
        // A banner click only sends a logged-out user to login, and does nothing otherwise.
        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                if (!ViewUtils.isLogin(SecondkillActivity.this)) {
                    ViewUtils.goLogin(SecondkillActivity.this);
                    return;
                }
            }
        });
        mBanner.setImages(images);
        //banner设置方法全部调用完毕时最后调用
        mBanner.start();
        // Only element 0 of this list is used, both here and in the swipe callbacks.
        l2 = (List<SecondKillActivitiesBean>) getIntent().getSerializableExtra("seckillGoodsBean");
        for (int i = 0; i < l2.get(0).getSeckillGoods().size(); i++) {
            strid.add(l2.get(0).getSeckillGoods().get(i).getId());
        }
        // Loads the first good's detail. Its arrival through resultDetail adds the first card.
        seckillPresener.getGoodsDetail(l2.get(0).getSeckillGoods().get(0).getId());
        findViewById(R.id.ll_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_car:
                intent = new Intent(SecondkillActivity.this, ShopPingCarActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }

    }

    //判断是否能从够买
    @Override
    public void isBuy(BuyNum bean) {
        Log.e("wh", "===" + (bean == null ? null : bean.getCode()));
        if (bean == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
            return;
        } else if (bean.getCode() == 1) {
            Log.e("wh", "成功");
            buyNumPresenter.getOrderTotalPrice(arrayAdapter.getGoosList());
        } else {
            ViewUtils.showToastError(bean.getResult());
            return;
        }
    }

    /**
     * A negative code shows the server message. Otherwise AddOrderActivity opens with the total, a
     * one-element expressGroup list holding the adapter's skus bean, and the adapter's goods as a
     * parcelable list.
     */
    @Override
    public void getTotalPrice(BaseBean<PriceBean> baseBean) {
        if (baseBean == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
            return;
        } else {
            if (baseBean.getCode() < 0) {
                ViewUtils.showToastError(baseBean.getMessage());
                return;
            }
            Intent intent = new Intent();
            intent.setClass(this, AddOrderActivity.class);
            intent.putExtra("totalPrice", baseBean.getData());
            List list = new ArrayList<>();
            list.add(arrayAdapter.getSkusBean());
            intent.putExtra("expressGroup", (Serializable) list);
            intent.putParcelableArrayListExtra("goodList", (ArrayList) arrayAdapter.getGoosList());
            startActivity(intent);
        }
    }

    /**
     * Each successful detail is appended, not replaced, so cards add up over repeated swipes. A
     * null result shows the empty-data toast.
     */
    @Override
    public void resultDetail(BaseBean<SecondKillActivitiesBean.SeckillGoodsBean> secondKillActivitiesBeanBaseBean) {
        if (secondKillActivitiesBeanBaseBean != null){
            if (secondKillActivitiesBeanBaseBean.getCode() < 0){
                ViewUtils.showToastError(secondKillActivitiesBeanBaseBean.getMessage());
            }else{
                l.add(secondKillActivitiesBeanBaseBean.getData());
                arrayAdapter.setdata(l);
            }
        }else{
            ViewUtils.showToastError(R.string.empty_data);
        }
    }

    /**
     * Hands the notify-me response to the adapter, which owns that part of the card UI.
     */
    @Override
    public void resultNotifyMe(BaseBean baseBean) {
        arrayAdapter.resultNotifyMe(baseBean);
    }

    /**
     * Stops RxBus delivery to this activity once it is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    /**
     * Feeds banner images through Glide, using the application context rather than this activity.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Glide.with(BaseApplication.getContext())
                    .load(path)
                    .into(imageView);
        }
    }
}
