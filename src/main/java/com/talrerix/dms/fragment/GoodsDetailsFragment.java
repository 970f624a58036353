/*
 * Shows one product's detail page: it fetches the product by id over HTTP, fills a square picture
 * banner, name, sold count, prices, an HTML description and tags, and lets the user favourite it,
 * open the option dialog for add-to-cart, buy or spec choice, view the cart, contact support or
 * open a live stream. The goods id can arrive through refresh either before or after the views
 * exist. init fetches when the id is already set, and refresh fetches only once init has bound
 * mBanner. The detail response fills shared fields (shopDetailsMode, listsImage, img, Isshouchang,
 * livePath, req, api) that the click handlers later read. Scrolling fades the back-to-top button
 * and tells the host activity which bottom-button state to show.
 */
package com.talrerix.dms.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.ChatActivity;
import com.talrerix.dms.activity.CommodityDetailsActicvity;
import com.talrerix.dms.activity.MainActivity;
import com.talrerix.dms.activity.ShowImageActivity;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.adapter.DetailsFragmentTagItemAdapter;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.DecimalUtils;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.StringUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Goods;
import com.talrerix.dms.domain.model.ShopDetailsMode;
import com.talrerix.dms.domain.model.Sku;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.gg.ShopSelectMoreDialog;
import com.talrerix.dms.gg.url.AddCarList;
import com.talrerix.dms.view.ObservableScrollView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import okhttp3.Call;

/**
 * Must be hosted by a CommodityDetailsActicvity, because the scroll listener casts getActivity()
 * to that type. Registers with RxBus when its view is created and unregisters in onDestroy.
 */
public class GoodsDetailsFragment extends Fragment implements View.OnClickListener {

    //定义Banner轮播图片播放的时间
    public static final int ADVERT_INTERVAL_TIME = 6000;

    /**
     * Root view from onCreateView; init reads it and getView() interchangeably, since both are the
     * same inflated layout.
     */
    View view;
    WebView mWebView;
    TextView details_xj, details_name, details_yj, details_num, details_context;
    TextView vip_tips, vip_save, vip_upgrade;
    private DetailsFragmentTagItemAdapter adapter;
    private LinearLayout good_info;
    private ImageView discountPrice;

    private View new_type, type_hot, tj_type, loctionView;
    ImageView fab;
    LinearLayout Lin_gg;
    //轮播图
    Banner mBanner;
    //收藏,去到购物车，加入购物车
    ImageView shouchang, live_img;
    TextView te_addcar, goumai, img_car;
    /**
     * Mini-program path from the detail response; it is set together with api and req, so a
     * non-empty livePath means both are ready for the live_img click.
     */
    private String livePath;
    private WXLaunchMiniProgram.Req req;
    private IWXAPI api;
    /**
     * Current product id. It is empty until refresh sets it, and the favourite, dialog and detail
     * requests all send it.
     */
    String goos_id = "";
    /**
     * Full Gson parse of the last detail response. It stays null until the first response arrives,
     * and the three dialog clicks do nothing while it is null or its code is not 1.
     */
    private ShopDetailsMode shopDetailsMode;
    ShopSelectMoreDialog sdialog;
    private TextView cNumber;
    private View notSaleTips;
    private View llBtnAll;//底部购买和加入购物车
    View vip_tips_layout;//会员优惠提示

    ObservableScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.detailsfragment, container, false);
        // Paired with unregister in onDestroy so the bus stops holding this fragment once it is
        // destroyed.
        RxBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init calls getView(), which is non-null only after onCreateView has returned, so the
        // binding cannot move earlier than this callback.
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getDefault().unregister(this);
    }

    public void init() {

        new_type = view.findViewById(R.id.new_type);
        type_hot = view.findViewById(R.id.type_hot);
        tj_type = view.findViewById(R.id.tj_type);
        loctionView = view.findViewById(R.id.tv_location);
        //控件
        mBanner = (Banner) getView().findViewById(R.id.banner);
        details_name = (TextView) getView().findViewById(R.id.details_name);
        details_context = (TextView) getView().findViewById(R.id.details_context);
        details_num = (TextView) getView().findViewById(R.id.details_num);
        details_xj = (TextView) getView().findViewById(R.id.details_xj);
        details_yj = (TextView) getView().findViewById(R.id.details_yj);
        vip_tips_layout = getView().findViewById(R.id.vip_tips_layout);
        vip_tips = (TextView) getView().findViewById(R.id.vip_tips);
        vip_save = (TextView) getView().findViewById(R.id.vip_save);
        vip_upgrade = (TextView) getView().findViewById(R.id.vip_upgrade);
        notSaleTips = getView().findViewById(R.id.not_sale_tips);
        Lin_gg = getView().findViewById(R.id.Lin_gg);
        good_info = view.findViewById(R.id.good_info);
        mWebView = (WebView) getView().findViewById(R.id.web_detail);
        fab = (ImageView) getView().findViewById(R.id.fab);
        shouchang = (ImageView) getView().findViewById(R.id.shouchang);
        te_addcar = (TextView) getView().findViewById(R.id.te_addcar);
        goumai = (TextView) getView().findViewById(R.id.goumai);
        discountPrice = (ImageView) getView().findViewById(R.id.details_sheng);
        img_car = (TextView) getView().findViewById(R.id.img_car);
        live_img = (ImageView) getView().findViewById(R.id.live_img);
        cNumber = (TextView) getView().findViewById(R.id.collect_number);
        llBtnAll = getView().findViewById(R.id.ll_button_buy);

        //事件
        getView().findViewById(R.id.tv_contact_kefu).setOnClickListener(this);
        shouchang.setOnClickListener(this);
        te_addcar.setOnClickListener(this);
        goumai.setOnClickListener(this);
        img_car.setOnClickListener(this);
        Lin_gg.setOnClickListener(this);
        vip_upgrade.setOnClickListener(this);
        live_img.setOnClickListener(this);
        // Starts the back-to-top button at zero alpha and zero scale; the scroll listener brings
        // it back once the banner has scrolled away.
        hideFABAnimation(fab);
        DisplayMetrics screen = ViewUtils.getScreenInfo(getActivity());
        // The banner height is set to the screen width, so the banner is square. The scroll
        // listener uses the same width as the banner's bottom edge.
        mBanner.getLayoutParams().height = screen.widthPixels;
        //设置图片加载器
        mBanner.setBannerStyle(1);
        mBanner.setImageLoader(new GlideImageLoader());
        mBanner.setBannerAnimation(Transformer.Default);
        mBanner.isAutoPlay(true);
        //设置轮播间隔时间
        mBanner.setDelayTime(ADVERT_INTERVAL_TIME);
        mBanner.setIndicatorGravity(6);

        mBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // listsImage is empty until a detail response with pictures arrives, so taps
                // before then open nothing.
                if (listsImage.size() == 0) {
                    return;
                } else {
                    Intent intent = new Intent(getActivity(), ShowImageActivity.class);
                    intent.putExtra("position", position);
                    intent.putStringArrayListExtra("data", listsImage);
                    startActivity(intent);
                }
            }
        });

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        // Built-in zoom together with setDisplayZoomControls(false) allows pinch zoom without the
        // on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        // removeJavascriptInterface exists only from API 11, so the lower bound keeps fixWebView
        // from running where the method is missing. Only API levels 11 to 16 take this path.
        if (android.os.Build.VERSION.SDK_INT > 10 && android.os.Build.VERSION.SDK_INT < 17) {
            fixWebView();
        }
        RecyclerView lsv_tag_item = ((RecyclerView) view.findViewById(R.id.tag_list));
        lsv_tag_item.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));


        lsv_tag_item.setHasFixedSize(false);
        lsv_tag_item.setNestedScrollingEnabled(true);


        // Starts with an empty tag list; getGoodsDetail later replaces it with the product's tags.
        adapter = new DetailsFragmentTagItemAdapter(R.layout.detailsfragment_tag_item, Collections.emptyList());
        lsv_tag_item.setAdapter(adapter);

        scrollView = ((ObservableScrollView) getView().findViewById(R.id.scrollView));
        scrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {

                // Screen width, which equals the square banner's height. The button stays hidden
                // while any part of the banner is still scrolled into view.
                float toP = ViewUtils.getScreenInfo(getActivity()).widthPixels;
                if (y < toP) {
                    hideFABAnimation(fab);
                } else {
                    showFABAnimation(fab);
                }
                // Offset of the bottom of the spec row: banner height plus 20dp plus the heights
                // of good_info and Lin_gg. For example, width 1080, 20dp at density 3 = 60,
                // good_info 400 and Lin_gg 150 give 1690. Scrolling past 1690 switches the host to
                // its detail-button state.
                float height = toP + ViewUtils.dip2px(20.0F) + good_info.getHeight();
                height += Lin_gg.getHeight();
                Log.e("DDDD", height + "----" + y);
                if (needChange && y > height) {
                    ((CommodityDetailsActicvity) getActivity()).setDetailBtnState();
                } else {
                    ((CommodityDetailsActicvity) getActivity()).setGoodBtnState();
                }
            }
        });

        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                needChange = true;
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls;
                // the listener only flags that the user has touched it.
                return false;
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTop();
            }
        });
        // The activity asks for the goods before the pager has created this page's views.
        if (!TextUtils.isEmpty(goos_id)) {
            getGoodsDetail(goos_id);
        }

    }


    /**
     * 获取商品详情
     */
    public void getGoodsDetail(String goos_id) {
        User user = UserCache.getInstance().getUser();
        // Same header set as the favourite calls. phone falls back to "" when there is no cached
        // user or the user has no cellphone.
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.get().url(ApiConfig.getGoodsDetail + "?ids=" + goos_id)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("wh", "===" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                // Returns when the fragment is no longer attached, before any view is touched or
                // getContext() is used for the WeChat API.
                if (getContext() == null) {
                    return;
                }
                // The body is parsed twice: Gson into ShopDetailsMode, kept for the dialogs and
                // upperStatus, and into a map whose "code", "data" and "message" drive this
                // method. The code is compared as the string "1". Any other code leaves every view
                // unchanged and shows no message.
                Gson gson = new Gson();
                shopDetailsMode = gson.fromJson(response, ShopDetailsMode.class);
                HashMap resultMap = AnalyticalJSON.getHashMap(response);

                if (resultMap.get("code").equals("1")) {
                    Goods goods = JSONObject.parseObject((String) resultMap.get("data"), Goods.class);
                    if (goods != null) {
                        // Clearing first stops a repeated refresh from appending a second copy of
                        // the pictures to the banner and the full-screen viewer list.
                        listsImage.clear();
                        if (goods.getPics().size() != 0) {
                            mBanner.setVisibility(View.VISIBLE);
                            for (int i = 0; i < goods.getPics().size(); i++) {
                                listsImage.add(goods.getPics().get(i).getPicUrl());
                            }
                            // The first picture becomes the image passed to ShopSelectMoreDialog.
                            // With no pictures, img keeps its previous value, which starts as "".
                            img = listsImage.get(0);
                            mBanner.setImages(listsImage);
                            //开始
                            mBanner.start();
                        } else {
                            mBanner.setVisibility(View.GONE);
                        }
                        double num = 0;
                        // The sold count sums buyNum over every SKU. For example, 12345 takes the
                        // first branch and hands 1.2345 to DecimalUtils.wodecimal before the 万
                        // suffix. A total of 9999 shows as 已售9999件.
                        for (Sku sku : goods.getSkus()) {
                            num += sku.getBuyNum();
                        }
                        if (num >= 10000) {
                            details_num.setText("已售" + DecimalUtils.wodecimal(num / 10000) + "万件");
                        } else {
                            details_num.setText("已售" + (int) num + "件");
                        }
                        details_name.setText(goods.getGoodsname());
                        if (TextUtils.isEmpty(goods.getGoodsdesc())) {
                            details_context.setText("暂无描述");
                        } else {
                            details_context.setText(goods.getGoodsdesc());
                        }

                        mWebView.loadDataWithBaseURL(null, StringUtils.decodeHtmlString(goods.getGoodsdetail()), "text/html", "UTF-8", null);
                        // Stored in the static field, so every instance and the static s() see the
                        // parameters of the most recently loaded product.
                        goodParam = goods.goodParam;
                        //判断是否收藏
                        if (goods.favorite == 1) {
                            Isshouchang = true;
                            shouchang.setImageResource(R.mipmap.collected);
                        } else {
                            Isshouchang = false;
                            shouchang.setImageResource(R.mipmap.collect);
                        }
                        // An upperStatus of 0 hides the buy and add-to-cart bar and shows the
                        // not-for-sale notice; any other value does the reverse.
                        if (shopDetailsMode.getData().upperStatus == 0) {
                            llBtnAll.setVisibility(View.GONE);
                            notSaleTips.setVisibility(View.VISIBLE);
                        } else {
                            llBtnAll.setVisibility(View.VISIBLE);
                            notSaleTips.setVisibility(View.GONE);
                        }
                        adapter.setNewData(Arrays.asList(goods.tags));


                        // The live icon and WeChat request are set up only when the product has a
                        // liveId and a non-empty path; otherwise the icon keeps its layout
                        // visibility and livePath stays null.
                        if (goods.liveId != null && goods.path != null && goods.path.length() > 0) {
                            livePath = goods.path;
                            api = WXAPIFactory.createWXAPI(getContext(), getContext().getString(R.string.wx_appid));
                            req = new WXLaunchMiniProgram.Req();
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                            req.userName = "YOUR_MINI_PROGRAM_ID"; // 必须是已经发布的小程序id
                            Glide.with(getActivity()).load(R.drawable.live).asGif().into(live_img);
                            live_img.setVisibility(View.VISIBLE);
                        }
                        //会员专区优惠 tips
                        if (goods.tip != null && goods.tip.length() > 0) {
                            vip_tips_layout.setVisibility(View.VISIBLE);
                            vip_tips.setText(goods.tip);
                            vip_save.setText("");
                        }

                        // Prices come from the first SKU only. With no SKUs, the price views keep
                        // their layout text.
                        if (goods.getSkus().size() > 0) {
                            // Formats to two decimals, then shrinks the last three characters to
                            // 12dip. For example, 12.5 becomes "12.50", and the span covers ".50",
                            // characters 2 to 5.
                            SpannableString spStr = new SpannableString(String.format("%.2f", goods.getSkus().get(0).getUniformprice()));
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                            spStr.setSpan(sizeSpan, spStr.length() - 3, spStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            details_xj.setText(spStr);
                            // The market price is shown struck through only when it is higher than
                            // the uniform price.
                            if (goods.getSkus().get(0).getUniformprice() < goods.getSkus().get(0).getMarketprice()) {
                                details_yj.setText("¥" + String.format("%.2f", goods.getSkus().get(0).getMarketprice()));
                                details_yj.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            }
                            if (goods.enjoyMemberDiscount == 1 && ViewUtils.isLogin(getActivity())) {
                                // The user's level string is parsed as an int. Levels 1, 2 and 3
                                // pick pics[0], pics[1] and pics[2]; a level of 0 or below hides
                                // the badge.
                                int level = Integer.parseInt(UserCache.getInstance().getUser().level);
                                if (level > 0) {
                                    discountPrice.setImageResource(pics[level - 1]);
                                } else {
                                    discountPrice.setImageDrawable(null);
                                    discountPrice.setVisibility(View.GONE);
                                }
                            } else {
                                discountPrice.setImageDrawable(null);
                                discountPrice.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // Reached when the code is 1 but "data" parses to no Goods; the server's
                        // message is shown as an error toast.
                        ViewUtils.showToastError((String) resultMap.get("message"));
                    }


                }
            }
        });
    }

    /**
     * Splits msg into chunks of LOG_MAXLENGTH characters, each logged under TAG plus its index.
     * For example, 4500 characters become three entries: 0–2000 under TAG0, 2000–4000 under TAG1
     * and 4000–4500 under TAG2. An empty msg logs one empty entry under TAG0. At most 100 chunks
     * are logged, so characters past 200000 are not written.
     */
    public void e(String TAG, String msg) {
        int strLength = msg.length();
        int start = 0;
        int end = LOG_MAXLENGTH;
        for (int i = 0; i < 100; i++) {
            //剩下的文本还是大于有最大长度就继续循环土出，否则就打印并结束
            if (strLength > end) {
                Log.e(TAG + i, msg.substring(start, end));
                start = end;
                end = end + LOG_MAXLENGTH;
            } else {
                Log.e(TAG + i, msg.substring(start, strLength));
                break;
            }
        }
    }


    /**
     * 收藏
     *
     * @param goos_id
     */
    public void getfavorite(String goos_id) {
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.post().url(ApiConfig.favorite)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("type", "1")
                .addParams("favoriteId", goos_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("wh", "===" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                HashMap resultMap = AnalyticalJSON.getHashMap(response);
                if (resultMap.get("code").equals("1")) {
                    ViewUtils.showToastSuccess("商品已收藏成功,可在我的收藏中查看");
                    Isshouchang = true;
                    shouchang.setImageResource(R.mipmap.collected);
                } else {
                    ViewUtils.showToastError((String) resultMap.get("message"));
                }
            }
        });
    }

    /**
     * Mirror of getfavorite, except the id goes in the favoriteIds parameter and success shows no
     * toast. It resets the flag and icon to not collected.
     */
    public void getunfavorite(String goos_id) {
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils.post().url(ApiConfig.unfavorite)
                .addHeader("phone", user == null ? "" : TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone())
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("type", "1")
                .addParams("favoriteIds", goos_id)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("wh", "===" + e.getLocalizedMessage());
            }

            @Override
            public void onResponse(String response, int id) {
                HashMap resultMap = AnalyticalJSON.getHashMap(response);
                if (resultMap.get("code").equals("1")) {
                    Isshouchang = false;
                    shouchang.setImageResource(R.mipmap.collect);
                } else {
                    ViewUtils.showToastError((String) resultMap.get("message"));
                }
            }
        });
    }

    /**
     * Sends the user to login first when not signed in. Otherwise Isshouchang, set by the detail
     * response or the last toggle, decides whether to add or remove the favourite.
     */
    private void collectGoods() {
        if (!ViewUtils.isLogin(getActivity())) {
            ViewUtils.goLogin(getActivity());
            return;
        }
        if (!Isshouchang) {
            getfavorite(goos_id);

        } else {
            getunfavorite(goos_id);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.tv_contact_kefu:
                //联系客服
                startActivity(new Intent(getActivity(), ChatActivity.class));
                break;
            case R.id.vip_upgrade:
                //升级
                intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", SPUtils.getObject("userProfile", ""));
                intent.putExtra("hideTitle", false);
                intent.putExtra("title", "会员中心");
                startActivity(intent);
                break;
            case R.id.shouchang:
                //收藏
                collectGoods();
                break;
            case R.id.te_addcar:
                //加入购物车
                if (shopDetailsMode != null && shopDetailsMode.getCode() == 1) {
                    ShopDetailsMode.DataBean data = shopDetailsMode.getData();
                    sdialog = new ShopSelectMoreDialog(getActivity(), shopDetailsMode, img, goos_id, 0, data);
                    int[] start_location = new int[2];
                    img_car.getLocationInWindow(start_location);//购物车图标位置
                    //取购物车图标中心点
                    start_location[0] = start_location[0] + img_car.getWidth() / 2;
                    start_location[1] = start_location[1] + img_car.getHeight() / 2;
                    sdialog.setEndLocation(start_location);
                    sdialog.show();
                }


                break;
            case R.id.goumai:
                //购买
                if (shopDetailsMode != null && shopDetailsMode.getCode() == 1) {
                    ShopDetailsMode.DataBean data = shopDetailsMode.getData();
                    sdialog = new ShopSelectMoreDialog(getActivity(), shopDetailsMode, img, goos_id, 1, data);
                    int[] start_location = new int[2];
                    img_car.getLocationInWindow(start_location);//购物车图标位置
                    //取购物车图标中心点
                    start_location[0] = start_location[0] + img_car.getWidth() / 2;
                    start_location[1] = start_location[1] + img_car.getHeight() / 2;
                    sdialog.setEndLocation(start_location);
                    sdialog.show();
                }
                break;
            case R.id.Lin_gg:
                //规格
                if (shopDetailsMode != null && shopDetailsMode.getCode() == 1) {
                    ShopDetailsMode.DataBean data = shopDetailsMode.getData();
                    sdialog = new ShopSelectMoreDialog(getActivity(), shopDetailsMode, img, goos_id, 2, data);
                    int[] start_location = new int[2];
                    img_car.getLocationInWindow(start_location);//购物车图标位置
                    //取购物车图标中心点
                    start_location[0] = start_location[0] + img_car.getWidth() / 2;
                    start_location[1] = start_location[1] + img_car.getHeight() / 2;
                    sdialog.setEndLocation(start_location);
                    sdialog.show();
                }

                break;

            //查看购物车
            case R.id.img_car:
                intent = new Intent(getActivity(), MainActivity.class);
                intent.putExtra("toShopCart", true);
                startActivity(intent);
                // Opens MainActivity with the toShopCart flag, then finishes the host activity so
                // the detail page is not left on the back stack.
                getActivity().finish();
                break;

            //直播
            case R.id.live_img:
                // livePath is non-empty only if the live branch of the detail response ran, and
                // that branch also created req and api.
                if (livePath != null && livePath.length() > 0) {
                    req.path = livePath;
                    api.sendReq(req);
                }
                break;
        }
    }

    /**
     * Only called from init within the API 11–16 check; the annotation matches the API level at
     * which removeJavascriptInterface appeared.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fixWebView() {
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    }

    /**
     * Picture URLs shared by the banner and its click handler, which passes them to
     * ShowImageActivity along with the tapped position.
     */
    ArrayList<String> listsImage = new ArrayList<>();
    Boolean Isshouchang = false;
    String img = "";

    /**
     * Always records the id. It fetches now only if init has already bound the views, since
     * mBanner is null before that; otherwise init fetches with the stored id.
     */
    public void refresh(String id) {
        goos_id = id;
        Log.e("wh", goos_id);
        if (mBanner != null) {
            getGoodsDetail(goos_id);
        }
    }

    /**
     * 自定义图片加载器
     */
    public class GlideImageLoader extends ImageLoader {
        /**
         * @param path      图片路径
         * @param imageView 显示图片的控件
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Loads through the fragment's activity rather than the given context, showing the
            // placeholder until the image is ready, caching on disk and centre-cropping to the
            // banner slot.
            Glide.with(getActivity()).load(path)
                    .placeholder(R.mipmap.index_place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).centerCrop().into(imageView);
        }
    }

    private void updateShoppingCartView() {
        // The badge shows the number of entries in the shared AddCarList and hides when there are
        // none. onResume calls this, so the count is refreshed each time the page returns to the
        // foreground.
        if (AddCarList.getInstance().getCartList().size() > 0) {
            cNumber.setVisibility(View.VISIBLE);
            cNumber.setText("" + AddCarList.getInstance().getCartList().size());
        } else {
            cNumber.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event) {
        int what = event.what;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateShoppingCartView();
    }

    /**
     * Animates alpha and both scales to 1 over 200 ms from whatever values the button has now. The
     * scroll listener calls this on every scroll event past the banner.
     */
    public void showFABAnimation(View fabBtn) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fabBtn,
                PropertyValuesHolder.ofFloat("alpha", 1),
                PropertyValuesHolder.ofFloat("scaleX", 1),
                PropertyValuesHolder.ofFloat("scaleY", 1));
        animator.setDuration(200);
        animator.start();
    }


    /**
     * Animates to zero alpha and zero scale over 200 ms, so the button vanishes but keeps its
     * place in the layout.
     */
    public void hideFABAnimation(View fabBtn) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(fabBtn,
                PropertyValuesHolder.ofFloat("alpha", 0),
                PropertyValuesHolder.ofFloat("scaleX", 0),
                PropertyValuesHolder.ofFloat("scaleY", 0));
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Returns the static goodParam, which holds the parameters of whichever product was loaded
     * last by any instance.
     */
    public static String s() {
        return goodParam;
    }

    /**
     * Shared by all instances, starts as "", and is overwritten by each successful detail
     * response.
     */
    public static String goodParam = "";


    /**
     * Scrolls so the location view ends 75dp below the top of the screen. For example, a view at
     * screen y 1500 with 75dp = 225px at density 3 scrolls by 1275; a view already above that
     * point gives a negative, upward scroll.
     */
    public void scroll() {
        int[] location = new int[2];
        loctionView.getLocationOnScreen(location);
        scrollView.smoothScrollBy(0, location[1] - DensityUtil.dp2px(75));
    }


    /**
     * Posted to the view's queue so the jump to the top runs after any pending layout or scroll
     * work.
     */
    public void scrollTop() {
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
    }

    /**
     * Set true on every touch of the scroll view and checked before switching the host to its
     * detail-button state.
     */
    public boolean needChange = true;
    /**
     * Badge icons indexed by member level minus one, so valid levels run from 1 to 3.
     */
    private int[] pics = {R.mipmap.icon_vip, R.mipmap.icon_svip, R.mipmap.icon_daili};
    /**
     * Chunk size in characters used by the chunked logger e.
     */
    private int LOG_MAXLENGTH = 2000;


}
