/*
 * Reads the old pay password from a custom Keyboard into PayEditText, then posts to the
 * getPublicKey API with the user's phone, the token and type 5. When the answer's code is "1", its
 * data field is loaded as an RSA public key and the password is encrypted and Base64-encoded.
 * NewPayPassdwActivity then receives both, and this screen closes. Any other code shows the
 * server's message, and a failure in loading or encrypting shows the generic error string.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.AnalyticalJSON;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.RSAEncryptor;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.view.Keyboard;
import com.talrerix.dms.view.PayEditText;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

/**
 * 修改支付密码, first step: the old pay password, RSA-encrypted with the key of getPublicKey (type 5),
 * goes on as j_pwd with the key as datakey to NewPayPassdwActivity.
 */
public class UpdatePayPasswdActivity extends BaseActivity {
    /**
     * There are twelve keys in grid order: indexes 0–8 are the digits 1–9, 9 is the delete key, 10
     * is 0 and 11 is the done key. onKeyClick branches on these indexes.
     */
    private static final String[] KEY = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};
    private Keyboard keyboard;
    private PayEditText payEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_pay_passwd);
        payEditText = (PayEditText) findViewById(R.id.PayEditText_pay);
        keyboard = (Keyboard) findViewById(R.id.KeyboardView_pay);
        initToolBar();
        setTitle(R.string.pay_passwd);
        initEvent();
    }

    private void initEvent() {
        keyboard.setKeyboardKeys(KEY);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Position 10 passes both tests and adds "0", position 9 removes the last entry,
                // and position 11 submits.
                if (position < 11 && position != 9) {
                    payEditText.add(value);
                } else if (position == 9) {
                    payEditText.remove();
                } else if (position == 11) {
                    // Only emptiness of the trimmed text is checked before the request.
                    if (TextUtils.isEmpty(payEditText.getText().trim())) {
                        ViewUtils.showToastInfo("支付密码不能为空");
                        return;
                    }
                    getPublicKey(payEditText.getText().trim());
                }
            }
        });
    }

    public void getPublicKey(final String oldPwd) {
        User userReceiver = UserCache.getInstance().getUser();
        // The token comes from SPUtils, with "" when none is stored. The phone header falls back
        // to "" when there is no user or no number.
        String token = SPUtils.getObject("token", "");
        OkHttpUtils
                .post()
                .url(ApiConfig.getPublicKey)
                .addHeader("phone", (userReceiver == null ? "" : TextUtils.isEmpty(userReceiver.getCellphone()) ? "" : userReceiver.getCellphone()))
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("phone", userReceiver.getCellphone())
                .addParams("type", "5")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("wh", "==" + e.getLocalizedMessage());
                        ViewUtils.showToastError(R.string.connect_server_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // The response is turned into a map of strings, from which code, data and
                        // message are read.
                        HashMap<String, String> data = AnalyticalJSON.getHashMap(response);
                        if ("1".equals(data.get("code"))) {
                            RSAEncryptor rsaEncryptor = new RSAEncryptor();
                            try {
                                rsaEncryptor.loadPublicKey(data.get("data"));
                                Intent intent = new Intent(mActivity, NewPayPassdwActivity.class);
                                // The old password goes to the next screen only in encrypted form.
                                // The same key string goes along as datakey.
                                intent.putExtra("j_pwd", rsaEncryptor.encryptWithBase64(oldPwd));
                                intent.putExtra("datakey", data.get("data"));
                                startActivity(intent);
                                finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                                ViewUtils.showToastError(R.string.error);
                            }
                        } else {
                            ViewUtils.showToastError(data.get("message"));
                        }
                    }
                });
    }
}
