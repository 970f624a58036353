/*
 * Binds a phone to an account from the phone number and an SMS code. SmsCodeSender drives the code
 * button from the phone field. bindPhone checks that both fields are filled, posts openid, phone
 * and code, and reads the raw response envelope itself. A reply user without a token goes on to
 * SetPwdActivity with the same openId. A user with a token has the session saved, and the screen
 * then finishes in either case.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.SmsCodeSender;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.presenter.impl.LoginPresenterImpl;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Binds a phone to the WeChat account of the "openId" extra (WeChat login answered -15001). A
 * phone that already has an account is signed in at once; a new one goes on to SetPwdActivity.
 */
public class BindPhoneActivity extends BaseActivity {

    private EditText mEtPhone;
    private EditText mEtSmsCode;
    private SmsCodeSender mSmsCodeSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        initToolBar();
        setTitle("绑定手机号");
        mEtPhone = findView(R.id.et_phone);
        mEtSmsCode = findView(R.id.et_sms_code);
        // The sender is given the phone field and the code button, and it is released in
        // onDestroy.
        mSmsCodeSender = new SmsCodeSender(this, mEtPhone, (TextView) findView(R.id.btn_get_code));
        findView(R.id.btn_bind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhone();
            }
        });
    }

    private void bindPhone() {
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtSmsCode.getText().toString().trim();
        // Both checks are only for non-empty text. No format check is done before the request.
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToastError(R.string.input_tip_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ViewUtils.showToastError(R.string.input_tip_sms_code);
            return;
        }
        showLoading();
        final String openId = getIntent().getStringExtra("openId");
        HashMap<String, String> params = new HashMap<>();
        params.put("openid", openId);
        params.put("phone", phone);
        params.put("code", code);
        // A raw StringCallback is used, so the code/message/data envelope is parsed here.
        TBY.http().post(ApiConfig.BIND_PHONE, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                JSONObject object = JSONObject.parseObject(response);
                // Any code other than 1 shows the server's message and leaves the screen open for
                // another try.
                if (object.getIntValue("code") != 1) {
                    ViewUtils.showToastInfo(object.getString("message"));
                    return;
                }
                User user = JSONObject.parseObject(object.getString("data"), User.class);
                if (TextUtils.isEmpty(user.getToken())) {
                    // A new account: its password (and the inviter) are set on the next screen.
                    startActivity(new Intent(BindPhoneActivity.this, SetPwdActivity.class).putExtra("openId", openId));
                } else {
                    // The session is saved before the bus events go out, so subscribers that react
                    // to 15 and 16 find it in place.
                    LoginPresenterImpl.saveSession(user);
                    RxBus.getDefault().post(15);
                    RxBus.getDefault().post(16);
                    // MainActivity is started only when it has not been created yet, so an
                    // existing one is not duplicated.
                    if (!UserCache.getInstance().isCreateMainActivity()) {
                        startActivity(new Intent(BindPhoneActivity.this, MainActivity.class));
                    }
                }
                // The screen finishes in both branches. A new account's flow continues in
                // SetPwdActivity.
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The sender is released before the activity is torn down.
        mSmsCodeSender.release();
        super.onDestroy();
    }
}
