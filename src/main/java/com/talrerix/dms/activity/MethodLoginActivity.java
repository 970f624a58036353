/*
 * Login choice screen: a top picture fades through promotional images while buttons lead to phone
 * login, WeChat authorization or back. getPic loads image addresses from the server and starts the
 * fade loop, which falls back to three bundled pictures. WeChat login takes two steps: sendAuth
 * asks the WeChat app for authorization, and the code comes back as bus event 1011, which doLogin
 * trades with the server for a user. The screen registers on the bus in onCreate and unregisters
 * in onDestroy, so no event reaches a destroyed activity.
 */
package com.talrerix.dms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.Constants;
import com.talrerix.dms.common.utils.IMHelper;
import com.talrerix.dms.common.utils.RSAEncryptor;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.common.utils.rxbus.RxBusEvent;
import com.talrerix.dms.common.utils.rxbus.Subscribe;
import com.talrerix.dms.common.utils.rxbus.ThreadMode;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;
import com.bumptech.glide.Glide;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.micky.logger.Logger;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MethodLoginActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Bundled fallback pictures; the fade loop indexes them from 0 to 2.
     */
    private int[] ids = new int[]{R.mipmap.login_img_jijian,R.mipmap.login_img_tutui,R.mipmap.login_img_yabo};
    private ImageView topPic;
    private Animation out, in1;
    private Activity activity;
    /**
     * Server image addresses; stays null unless the reply's address string contains a comma.
     */
    private List<String> urls;
    /**
     * Index of the next picture to show; it starts at 1 because getPic shows picture 0 before the
     * first fade.
     */
    int index = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        setContentView(R.layout.activity_method_login);
        RxBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        topPic = findViewById(R.id.top_pic);

        // in1 fades the picture in and out fades it out, 3.5 s each. Each one's end listener
        // starts the other, so one picture is shown every 7 s for as long as the loop runs.
        in1 = new AlphaAnimation(0.0f, 1.0f);
        in1.setDuration(3500);

        out = new AlphaAnimation(1.0f, 0.0f);
        out.setDuration(3500);

        in1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topPic.startAnimation(out);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        out.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Swaps the picture while it is invisible and wraps the index at the end of the
                // list. With three server images: index 1 shows image 1 and becomes 2, then image
                // 2 and becomes 3; 3 equals the size, so it resets and shows image 0, then becomes
                // 1.
                if (urls!= null && urls.size()>0){
                    if (index == urls.size()) {
                        index = 0;
                    }
                    Glide.with(activity).load(urls.get(index)).into(topPic);
                }else {
                    // The bundled set holds three pictures, so index 3 wraps to 0.
                    if (index > 2) {
                        index = 0;
                    }
                    topPic.setImageResource(ids[index]);
                }
                topPic.startAnimation(in1);
                index++;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        getPic();

        findViewById(R.id.phone_login).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void getPic(){
        // Every callback path hides the loader again.
        showLoading();
        TBY.http().get(ApiConfig.GET_LOGIN_PICS, null, new DataCallBack() {
            @Override
            public void onSuccess(String result) {
                hideLoading();
                // Glide will not load into a destroyed activity, so a late reply is dropped here.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                JSONObject object = JSONObject.parseObject(result);
                String url = object.getString("advertisImg");
                // A string with no comma leaves urls null, and the bundled pictures are used
                // instead.
                if (url.contains(",")){
                    String[] urlArr = url.split(",");
                    urls = Arrays.asList(urlArr);
                }
                if (urls!= null && urls.size()>0){
                    Glide.with(activity).load(urls.get(0)).into(topPic);
                }else {
                    topPic.setImageResource(ids[0]);
                }
                // Nothing fades until in1 is started here or in one of the failure branches.
                topPic.startAnimation(in1);
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                // On failure the loop still runs, with the bundled pictures only.
                topPic.setImageResource(ids[0]);
                topPic.startAnimation(in1);
            }

            @Override
            public void onNetworkError(String message) {
                hideLoading();
                topPic.setImageResource(ids[0]);
                topPic.startAnimation(in1);
            }
        });
    }

    private void sendAuth() {
        // The WeChat app answers asynchronously; this screen goes on only when bus event 1011
        // arrives.
        IWXAPI wxapi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_appid));
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        wxapi.sendReq(req);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.phone_login:
                startActivity(new Intent(this,LoginActivity.class));
                break;
            case R.id.wechat_login:
                sendAuth();
                break;
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBusEvent(RxBusEvent event){
        if (event.what == 1011){
            doLogin(event.object.toString());
        }else if (event.what == 15){
            finish();
        }
    }


    private void doLogin(String code){
        showLoading();
        HashMap<String,String> params = new HashMap<>();
        params.put("code",code);
        // The push registration ID of this device is sent along with the code.
        params.put("msgClientId",JPushInterface.getRegistrationID(this));
        TBY.http().post(ApiConfig.WECHAT_LOGIN, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                JSONObject object = JSONObject.parseObject(response);
                if (object.getIntValue("code") == 1){
                    User mUser = JSONObject.parseObject(object.getString("data"),User.class);
                    // The login time is stored only when the reply carries a login token.
                    if (!TextUtils.isEmpty(mUser.getLoginToken())) {
                        SPUtils.putObject("key_login_time", String.valueOf(System.currentTimeMillis()));
                    }
                    //缓存Token
                    SPUtils.putObject("token",mUser.getToken());
                    TokenManager.getInstance().setToken(mUser.getToken());
                    // The token is blanked on the user object after it is stored in preferences
                    // and TokenManager, so the cached User holds an empty token; read it from
                    // TokenManager.
                    mUser.setToken("");
                    UserCache.getInstance().setUser(mUser);
                    // Chat login runs in the background and does not hold up the steps below.
                    loginHx(mUser);
                    UserCache.getInstance().setAccount(mUser.getCellphone());
                    RxBus.getDefault().post(16);
                    // The main screen opens only if one does not exist yet; either way this screen
                    // closes.
                    if (!UserCache.getInstance().isCreateMainActivity()) {
                        startActivity(new Intent(MethodLoginActivity.this, MainActivity.class));
                    }
                    finish();
                }else if (object.getIntValue("code") == -15001){
                    // Unlike the success branch, this one leaves this screen open.
                    Intent intent = new Intent(MethodLoginActivity.this,BindPhoneActivity.class);
                    intent.putExtra("openId",object.getString("data"));
                    startActivity(intent);
                }else {
                    ViewUtils.showToastInfo(object.getString("message"));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops bus events such as 1011 from reaching this screen after it is destroyed.
        RxBus.getDefault().unregister(this);
    }

    private void loginHx(User user) {
        // Runs on the shared executor, so key loading, decryption and chat login stay off the main
        // thread.
        Constants.sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RSAEncryptor encryptor = new RSAEncryptor();
                    // The chat password arrives RSA-encrypted and Base64-encoded and is decrypted
                    // with the private key from the same reply.
                    encryptor.loadPrivateKey(user.getPrivateKey());
                    String pwd = encryptor.decryptWithBase64(user.getImpwd());
                    ChatClient.getInstance().login(user.getImuser(), pwd, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The message listener is added only after the chat login succeeds.
                            IMHelper.getInstance().addMessageListener();
                        }

                        @Override
                        public void onError(int code, String error) {
                            Logger.e(error);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                } catch (Exception e) {
                    // Any failure in key loading, decryption or chat login is only logged; the app
                    // login has already finished by then.
                    Logger.e(e, e.getMessage());
                }
            }
        });
    }
}
