/*
 * Builds the account tab: it inflates the profile layout, wires its buttons to other screens, and
 * fills the header, balance, level badge, marquee tips, order counters, coupon count and banner
 * from two authenticated GET requests. initView binds every view and then fires both requests.
 * myInfo also chains into selectTutor, and onResume resets the header to the logged-out look and
 * calls myInfo again, so the counters are fetched several times in one visible cycle. Replies that
 * arrive after the fragment is detached are ignored. Most clicks pass a login check first, and an
 * RxBus subscription shows or hides a shared loading dialog.
 */
package com.talrerix.dms.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mobstat.StatService;
import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.activity.AddressListActivity;
import com.talrerix.dms.activity.ChatActivity;
import com.talrerix.dms.activity.CouponActivity;
import com.talrerix.dms.activity.MessageCenterActivity;
import com.talrerix.dms.activity.MyCollectActivity;
import com.talrerix.dms.activity.MyStoreListActivity;
import com.talrerix.dms.activity.OrderListActivity;
import com.talrerix.dms.activity.OrderRepealListActivity;
import com.talrerix.dms.activity.QuestionAnswerActivity;
import com.talrerix.dms.activity.SettingActivity;
import com.talrerix.dms.activity.WalletActivity;
import com.talrerix.dms.activity.WebActivity;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.MyInfoSecond;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.view.GlideCircleTransform;
import com.talrerix.dms.view.LoadingDialog;
import com.talrerix.dms.view.NiceImageView;
import com.talrerix.dms.view.SingleImageShareWindow;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sunfusheng.marqueeview.MarqueeView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Implements View.OnClickListener itself so most tappable views share one switch in onClick; views
 * given anonymous listeners bypass that switch and its login check.
 */
public class MyFragment extends TabFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; kept so the share popups have a view to anchor to.
     */
    private View view;
    private NiceImageView huiyuan_banner;
    /**
     * Created on the first showDialog call and reused afterwards; stays null until an event asks
     * for it.
     */
    private LoadingDialog mLoadingDialog;
    private ImageView avatar, iv_level;

    /**
     * levelIcon carries the membership level drawable and expiry text; onResume hides it while
     * logged out, and myInfo makes it visible only for level values 0 to 3.
     */
    private TextView tv_name, tv_level, tv_tt, tv_integral_num,levelIcon;


    /**
     * Badge counters: the three order badges are hidden when their count is zero, while couponNum
     * always shows a number.
     */
    private TextView unpayNum, waitConfirm, waitDiliver,couponNum,refoundNum;

    private View tipsLayout;
    private MarqueeView tipsTxt;

    private RelativeLayout rl_login;

    Handler mHandler;
    private ImageView iv_question;
    LinearLayout updata_img;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, as a Fragment view must be; the fragment then registers on
        // the bus so onBusEvent receives loading events until onDestroy unregisters it.
        view = inflater.inflate(R.layout.fragment_my2, container, false);
        RxBus.getDefault().register(this);
        initView(view);
        return view;
    }

    TextView saveAmount;
    /**
     * Looks up every view once and stores it in the fields that the network callbacks and onResume
     * write to later, which is why the two requests are started only at the end, after all fields
     * are set.
     */
    private void initView(final View view) {
        levelIcon = (TextView) findView(view, R.id.level_icon);
        saveAmount = (TextView) findView(view, R.id.h_img);

        //登录模块
        rl_login = (RelativeLayout) findView(view, R.id.rl_login);
        avatar = (ImageView) findView(view, R.id.iv_login_head);
        tv_name = (TextView) findView(view, R.id.tv_name);
        tv_tt = (TextView) findView(view, R.id.tv_tt);
        iv_level = (ImageView) findView(view, R.id.iv_level);
        iv_question = (ImageView) findView(view, R.id.iv_question);
        iv_question.setOnClickListener(this);
        tv_level = (TextView) findView(view, R.id.tv_level);
        tv_integral_num = (TextView) findView(view, R.id.tv_integral_num);

        unpayNum = (TextView) findView(view, R.id.tv_unpay_num);
        waitConfirm = (TextView) findView(view, R.id.tv_deliver_num);
        waitDiliver = (TextView) findView(view, R.id.tv_payed_num);
        refoundNum= (TextView) findView(view, R.id.tv_refound_num);
        updata_img= (LinearLayout) findView(view, R.id.update_img);
        huiyuan_banner = (NiceImageView) findView(view, R.id.huiyaun_banner);
        couponNum = (TextView) findView(view, R.id.tv_coupon);

        updata_img.setOnClickListener(this);
        levelIcon.setOnClickListener(this);
        // Points detail opens WebActivity without going through onClick, so it also works while
        // logged out; the URL comes from the myScore preference, with an address built into the
        // code as fallback.
        view.findViewById(R.id.jifen_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("url", SPUtils.getObject("myScore","https://m.shop.example/hyzx/#/pointDetail?quit=1"));
                intent.putExtra("hideTitle", true);
                intent.putExtra("title", "");
                startActivity(intent);
            }
        });
        // The top share button also bypasses the login check, unlike ll_share, which opens the
        // same share window through onClick.
        findView(view, R.id.share_url).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new SingleImageShareWindow(view, null, ApiConfig.MEMBER_SHARE_IMG_API);
            }
        });
        view.findViewById(R.id.Lin_message).setOnClickListener(this);

        //订单模块
        view.findViewById(R.id.ll_my_order).setOnClickListener(this);
        view.findViewById(R.id.layout_unpay).setOnClickListener(this);
        view.findViewById(R.id.layout_payed).setOnClickListener(this);
        view.findViewById(R.id.layout_finished).setOnClickListener(this);
        view.findViewById(R.id.layout_preparing).setOnClickListener(this);
        view.findViewById(R.id.layout_delivered).setOnClickListener(this);

        //退款/售后
        view.findViewById(R.id.rl_finish).setOnClickListener(this);

        //个人中心
        view.findViewById(R.id.tv_collect).setOnClickListener(this);
        findView(view, R.id.ll_share).setOnClickListener(this);
        findView(view, R.id.ll_loginsetting).setOnClickListener(this);
        // This listener is replaced by the ad-specific one once selectTutor gets a successful
        // reply.
        huiyuan_banner.setOnClickListener(this);

        //其他服务
        findView(view, R.id.ll_tool).setOnClickListener(this);
        findView(view, R.id.tv_earnings).setOnClickListener(this);
        findView(view, R.id.tv_ttd).setOnClickListener(this);
        findView(view, R.id.ll_coupon).setOnClickListener(this);
        findView(view, R.id.tv_jf_shop).setOnClickListener(this);
        findView(view, R.id.tv_customer_service).setOnClickListener(this);
        findView(view, R.id.tv_wenda).setOnClickListener(this);
        findView(view, R.id.my_h5_shop).setOnClickListener(this);
        findView(view, R.id.tv_my_team).setOnClickListener(this);
        findView(view, R.id.my_address).setOnClickListener(this);

        //根据状态栏高度设置背景
        findView(view, R.id.upView).getLayoutParams().height += ViewUtils.getStatusBarHeight(getActivity());
        findView(view, R.id.top_setting_layout).setPadding(0, ViewUtils.getStatusBarHeight(getActivity()), 0, 0);

        //跑马灯
        tipsLayout = findView(view, R.id.tips_layout);
        tipsLayout.setOnClickListener(this);
        tipsTxt = (MarqueeView) findView(view, R.id.marqueeView);

        // selectTutor runs here and again from inside myInfo, so the counters request is sent
        // twice when the view is created.
        selectTutor();
        myInfo();
    }



    @Override
    public void onStart() {
        super.onStart();
        // The marquee scrolls only while the fragment is started; onStop halts it.
        tipsTxt.startFlipping();
    }

    @Override
    public void onStop() {
        super.onStop();
        tipsTxt.stopFlipping();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in onDestroy rather than when the view is destroyed, so the subscription
        // lasts for the fragment's whole life.
        RxBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        // Every view routed here needs a login; when logged out, a toast is shown and nothing
        // opens.
        if (!ToastLogin()){
            return;
        }
        switch (v.getId()) {
            case R.id.update_img:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            //分享
            case R.id.ll_share:
                new SingleImageShareWindow(view, null, ApiConfig.MEMBER_SHARE_IMG_API);
                break;
            case R.id.ll_coupon:
                getContext().startActivity(new Intent(getContext(), CouponActivity.class));
                break;
            //设置页
            case R.id.ll_loginsetting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.Lin_message:
                startActivity(new Intent(getContext(), MessageCenterActivity.class));
                break;
            //钱包
            case R.id.tv_ttd:
                getContext().startActivity(new Intent(getContext(), WalletActivity.class));
                break;
            //收藏
            case R.id.tv_collect:
                getContext().startActivity(new Intent(getContext(), MyCollectActivity.class));
                break;
            //我的订单
            case R.id.ll_my_order:
                // The all-orders entry and the three status tabs pass 0 to 3 as the status extra
                // to OrderListActivity.
                OpenOrderList(0);
                break;
            case R.id.layout_unpay:
                OpenOrderList(1);
                break;
            case R.id.layout_payed:
                OpenOrderList(2);
                break;
            case R.id.layout_delivered:
                OpenOrderList(3);
                break;

                // This tab goes to a different list screen and passes status 60.
                case R.id.layout_preparing:
                Intent intent = new Intent(getContext(), OrderRepealListActivity.class);
                intent.putExtra("status", 60);
                getContext().startActivity(intent);
                break;

            // The finished tab and the refund/after-sale row both open the order list with status
            // 10.
            case R.id.layout_finished:
                OpenOrderList(10);
                break;

            case R.id.rl_finish:
                OpenOrderList(10);
                break;
            //跑马灯
            case R.id.tips_layout:
                // Opens the userProfile preference URL full screen with the title bar hidden;
                // my_h5_shop uses the same URL but shows a titled bar.
                Intent intent1 = new Intent(getActivity(), WebActivity.class);
                intent1.putExtra("url", SPUtils.getObject("userProfile",""));
                intent1.putExtra("hideTitle",true);
                intent1.putExtra("title", "");
                startActivity(intent1);
                break;
            //会员广告
            case R.id.huiyaun_banner:
                // Reached only before selectTutor swaps the banner listener; opens the same
                // earning URL as tv_earnings.
                Intent banIntent = new Intent(getActivity(), WebActivity.class);
                banIntent.putExtra("url", SPUtils.getObject("earning",""));
                banIntent.putExtra("hideTitle",false);
                banIntent.putExtra("title", "");
                startActivity(banIntent);
                break;

            case R.id.tv_wenda:
                getContext().startActivity(new Intent(getContext(), QuestionAnswerActivity.class));
                break;

            case R.id.tv_earnings://赚收益
                Intent banIntent1 = new Intent(getActivity(), WebActivity.class);
                banIntent1.putExtra("url", SPUtils.getObject("earning",""));
                banIntent1.putExtra("hideTitle",false);
                banIntent1.putExtra("title", "");
                startActivity(banIntent1);
                break;
            case R.id.my_h5_shop://会员中心
                Intent banIntent2 = new Intent(getActivity(), WebActivity.class);
                banIntent2.putExtra("url", SPUtils.getObject("userProfile",""));
                banIntent2.putExtra("hideTitle",false);
                banIntent2.putExtra("title", "会员中心");
                startActivity(banIntent2);
                break;

            case R.id.tv_jf_shop://我的店铺
                // Opens the store list screen rather than WebActivity, but still passes the same
                // url, hideTitle and title extras.
                Intent banIntent3 = new Intent(getActivity(), MyStoreListActivity.class);
                banIntent3.putExtra("url", SPUtils.getObject("myStore",""));
                banIntent3.putExtra("hideTitle",false);
                banIntent3.putExtra("title", "");
                startActivity(banIntent3);
                break;
            case R.id.tv_my_team://我的团购
                Intent banIntent4 = new Intent(getActivity(), WebActivity.class);
                banIntent4.putExtra("url", SPUtils.getObject("myGroupPurchase",""));
                banIntent4.putExtra("hideTitle",false);
                banIntent4.putExtra("title", "");
                startActivity(banIntent4);
                break;
            case R.id.tv_customer_service:
                getContext().startActivity(new Intent(getContext(), ChatActivity.class));
                break;
            case R.id.my_address:
                getContext().startActivity(new Intent(getContext(), AddressListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Returns the login state and, as a side effect, shows an error toast when logged out.
     */
    private  boolean  ToastLogin(){
       boolean isLogin = ViewUtils.isLogin(getActivity());
        if (!isLogin){
            ViewUtils.showToastError("未登录");
        }
        return isLogin;
    }
    /**
     * Uses getContext, so it must run while the fragment is attached; every caller is a click
     * handler on this fragment's own views.
     */
    private void OpenOrderList(int status) {
        Intent intent = new Intent(getContext(), OrderListActivity.class);
        intent.putExtra("status", status);
        getContext().startActivity(intent);
    }

    //优惠券、订单数量及广告
    public void selectTutor() {
        // Fetches the coupon count, order counts and banner ad. Headers carry the cached phone and
        // the stored token. With no cached user, phone and userId are both sent as empty strings.
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token","");
        GetBuilder getBuilder = OkHttpUtils.get().url(ApiConfig.my);
        String phone = "";
        if (TextUtils.isEmpty(user == null ? "" : user.getCellphone())) {
        } else {
            phone = user.getCellphone();
        }
        getBuilder.addHeader("phone", phone);
        getBuilder.addHeader("token", token);
        getBuilder.addHeader("device", "android");
        // Device and version headers are fixed values for both requests made by this screen.
        getBuilder.addHeader("version", "3.0");
        getBuilder.addParams("userId", user == null ? "" : user.getIds());
        getBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        // A failed request is only logged, so the views keep whatever they showed
                        // before.
                        Log.e("wh", "===" + e.getLocalizedMessage());

                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A reply that arrives after the fragment has left its activity is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        // The reply is split into a map. Code "1" takes the success branch; any
                        // other code shows the server message as a toast.
                        HashMap<String, Object> hashMap = AnalyticalJSON.getHashMap(response);
                        if (hashMap.get("code").equals("1")) {
                                // The data field arrives as a JSON string and is parsed a second
                                // time into MyInfoSecond; a null result leaves every view as it
                                // was.
                                MyInfoSecond info = JSONObject.parseObject((String) hashMap.get("data"), MyInfoSecond.class);
                                if (info == null) {
                                    return;
                                }
                               // The coupon count is written even when it is zero, unlike the
                               // order badges below.
                               couponNum.setText(String.valueOf(info.validCouponCount));
                            // When there is no ad or no image address, the whole banner container
                            // is hidden rather than just the image.
                            if (info.advertisVo == null || TextUtils.isEmpty(info.advertisVo.advertis_img)){
                                ((View)huiyuan_banner.getParent()).setVisibility(View.GONE);
                            }else {
                                ((View)huiyuan_banner.getParent()).setVisibility(View.VISIBLE);
                                Glide.with(getActivity()).load(info.advertisVo.advertis_img).crossFade().into(huiyuan_banner);
                            }

                            // Each order badge follows the same rule: a zero count hides it and
                            // any other count is shown as text. For example, waitPayCount 3 shows
                            // 3 on the unpaid tab, and 0 hides that badge.
                            if (info.waitPayCount != 0){
                                unpayNum.setVisibility(View.VISIBLE);
                                unpayNum.setText(String.valueOf(info.waitPayCount));
                            }else {
                                unpayNum.setVisibility(View.GONE);
                            }
                            if (info.paidCount != 0){
                                waitDiliver.setVisibility(View.VISIBLE);
                                waitDiliver.setText(String.valueOf(info.paidCount));
                            }else {
                                waitDiliver.setVisibility(View.GONE);
                            }
                            if (info.sentCount != 0){
                                waitConfirm.setVisibility(View.VISIBLE);
                                waitConfirm.setText(String.valueOf(info.sentCount));
                            }else {
                                waitConfirm.setVisibility(View.GONE);
                            }

                            // Replaces the onClick routing for the banner with a listener tied to
                            // this reply's ad, so later taps skip the login check and do nothing
                            // when the ad has no source link. Each successful reply installs a new
                            // listener that captures its own info.
                            huiyuan_banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (info.advertisVo!=null){
                                        if (!TextUtils.isEmpty(info.advertisVo.advertis_src)){
                                            Intent intent = new Intent(getContext(), WebActivity.class);
                                            intent.putExtra("title", info.advertisVo.advertis_title);
                                            intent.putExtra("content", info.advertisVo.advertis_content);
                                            intent.putExtra("url", info.advertisVo.advertis_src);
                                            getContext().startActivity(intent);
                                        }
                                    }
                                }
                            });
                        } else {
                            ViewUtils.showToastInfo((String) hashMap.get("message"));
                        }
                    }

                });
    }

    //获取用户数据
    public void myInfo() {
        // Fetches the user profile with the same headers and userId as selectTutor. It starts
        // selectTutor right after queuing its own request, so the two replies can arrive in either
        // order.
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token","");
        GetBuilder getBuilder = OkHttpUtils.get().url(ApiConfig.myInfo);
        String phone = "";
        if (TextUtils.isEmpty(user == null ? "" : user.getCellphone())) {
        } else {
            phone = user.getCellphone();
        }
        getBuilder.addHeader("phone", phone);
        getBuilder.addHeader("token", token);
        getBuilder.addHeader("device", "android");
        getBuilder.addHeader("version", "3.0");
        getBuilder.addParams("userId", user == null ? "" : user.getIds());
        getBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.e("wh", "===" + e.getLocalizedMessage());
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A reply that arrives after the fragment has left its activity is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        HashMap<String, Object> hashMap = AnalyticalJSON.getHashMap(response);
                        if (hashMap.get("code").equals("1")) {
                            // The parsed User is a fresh object local to this callback; it shadows
                            // the cached user read above.
                            User user = JSONObject.parseObject((String) hashMap.get("data"), User.class);

                            if (user != null) {

                                // An empty nickname falls back to a fixed prompt text.
                                if (!TextUtils.isEmpty(user.getNick()))
                                    tv_name.setText(user.getNick());
                                else
                                    tv_name.setText("请设置昵称");

                                Drawable drawable = null;
                                // Level strings 0 to 3 each pick their own icon and make the badge
                                // visible. Any other value leaves drawable null, which clears the
                                // icon below while keeping the badge's current visibility.
                                switch (user.level){
                                    case "0":
                                        levelIcon.setVisibility(View.VISIBLE);
                                        drawable = getResources().getDrawable(R.mipmap.icon_pthy);
                                        break;
                                    case "1":
                                        levelIcon.setVisibility(View.VISIBLE);
                                        drawable = getResources().getDrawable(R.mipmap.icon_djvip);
                                        break;
                                    case "2":
                                        levelIcon.setVisibility(View.VISIBLE);
                                        drawable = getResources().getDrawable(R.mipmap.icon_djsvip);
                                        break;
                                    case "3":
                                        levelIcon.setVisibility(View.VISIBLE);
                                        drawable = getResources().getDrawable(R.mipmap.icon_djdaili);
                                        break;
                                }

                                // Shows the formatted expiry date followed by a fixed suffix, or
                                // empty text when the reply has no expiry time.
                                levelIcon.setText(user.expireTime==null ? "" : DateUtils.StingSimpleDateFormat2(user.expireTime)+" 到期");


                                levelIcon.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

                            // A null or empty tips list hides the marquee; otherwise the new list
                            // replaces what it was scrolling.
                            if (user.tips == null || user.tips.size() == 0) {
                                tipsTxt.setVisibility(View.GONE);
                            } else {
                                tipsTxt.startWithList(user.tips);
                                tipsTxt.setVisibility(View.VISIBLE);
                            }

                        // An empty balance is displayed as 0.00, matching the logged-out reset in
                        // onResume.
                        if (  TextUtils.isEmpty(user.getBalance()) ) {
                                tv_tt.setText("0.00");
                            } else {
                                tv_tt.setText(user.getBalance());
                            }

                            tv_integral_num.setText(user.growthValue);
                            // The avatar is cropped to a circle, with the default head shown while
                            // it loads; DiskCacheStrategy.ALL keeps both the original and the
                            // transformed image on disk.
                            Glide.with(getActivity())
                                    .load(user.getPhoto())
                                    .placeholder(R.mipmap.default_head)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .transform(new GlideCircleTransform(getActivity()))
                                    .into(avatar);

                            // Copies the refreshed level, discount, photo and nickname into the
                            // cached User, so later UserCache reads match what this screen shows;
                            // the other cached fields are kept.
                            UserCache.getInstance().getUser().levelName =user.levelName;
                            UserCache.getInstance().getUser().level = user.level;
                            UserCache.getInstance().getUser().levelDiscount = user.levelDiscount;
                            UserCache.getInstance().getUser().setPhoto(user.getPhoto());
                            UserCache.getInstance().getUser().setNick(user.getNick());
                            }
                        } else if (((String) hashMap.get("code")).equalsIgnoreCase("-10010")) {
                                ViewUtils.logout(getActivity());
                                ViewUtils.showToastInfo((String) hashMap.get("message"));
                            } else {
                            ViewUtils.showToastInfo((String) hashMap.get("message"));
                        }
                    }

                });
        selectTutor();
    }
    @Override
    public void onResume() {
        super.onResume();
        // After a logout the header and counters go back to the empty state of the layout.
        if (!ViewUtils.isLogin(getActivity())) {
            tv_name.setText("未登录");
            levelIcon.setVisibility(View.GONE);
            tv_tt.setText("0.00");
            tv_integral_num.setText("0");
            couponNum.setText("0");
            unpayNum.setVisibility(View.GONE);
            waitDiliver.setVisibility(View.GONE);
            waitConfirm.setVisibility(View.GONE);
            avatar.setImageResource(R.mipmap.default_head);
        }
        this.myInfo();
    }

    @Override
    public void onTabChecked(boolean checked) {
        // Page timing starts when this tab is selected and ends when it is left, under the same
        // page name so the two calls pair up.
        if (checked) {
            StatService.onPageStart(BaseApplication.getContext(), "我的");
        } else {
            StatService.onPageEnd(BaseApplication.getContext(), "我的");
        }
        super.onTabChecked(checked);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent busEvent) {
        // Event 108273 shows the loading dialog and 108274 hides it; all other codes are ignored.
        // It is delivered on the main thread because it touches a dialog.
        if (busEvent.what == 108273) {
            this.showDialog();
        } else if (busEvent.what == 108274) {
            this.hideDialog();
        }
    }

    protected void showDialog() {
        // Lazy creation keeps a single dialog instance, so repeated show events reuse it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        mLoadingDialog.show();
    }

    protected void hideDialog() {
        // A hide event that arrives before any show does nothing.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }


}
