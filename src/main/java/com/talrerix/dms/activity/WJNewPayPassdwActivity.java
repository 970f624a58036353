/*
 * Collects a new payment password from an on-screen keypad, then either forwards it to a
 * confirmation screen or changes the existing password. The finish key chooses the path. If no old
 * password came in the intent, the entered digits, code and idCard go to WJNewPayPassdwOkActivity.
 * Otherwise getPublicKey fetches an RSA public key from the server, encrypts the old and new
 * passwords with it, and hands both to updatePassWord. On success that method opens WalletActivity
 * and closes this screen.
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

public class WJNewPayPassdwActivity extends BaseActivity {
    /**
     * Key labels by position: indices 0 to 8 are digits 1 to 9, index 9 is delete, index 10 is
     * digit 0 and index 11 is finish. onKeyClick branches on these positions, so reordering this
     * array changes what each key does.
     */
    private static final String[] KEY = {"1", "2", "3", "4", "5", "6", "7", "8","9", "<<", "0","完成"};
    private Keyboard keyboard;
    private PayEditText payEditText;
    String code="";
    String idCard="";
    private String oldPwd;//旧的支付密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wnewpaypasswdactivity);
        payEditText = (PayEditText) findViewById(R.id.PayEditText_pay);
        keyboard = (Keyboard) findViewById(R.id.KeyboardView_pay);
        initToolBar();
        setTitle(R.string.pay_passwd);
        initEvent();
        // These extras are read after initEvent, but the listener only runs on later key presses,
        // so they are set by then. An absent extra replaces the empty-string initializer with
        // null.
        code=getIntent().getStringExtra("code");
        idCard = getIntent().getStringExtra("idCard");
        oldPwd = getIntent().getStringExtra("oldPwd");

    }

    private void initEvent() {
        keyboard.setKeyboardKeys(KEY);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int position, String value) {
                // Positions 0 to 8 and 10 append their label, for example position 10 appends "0".
                // Position 9 deletes the last character.
                if (position < 11 && position != 9) {
                    payEditText.add(value);
                } else if (position == 9) {
                    payEditText.remove();
                } else if (position == 11){
                    // A null or empty oldPwd sends the raw, untrimmed text onward without an
                    // emptiness check. finish() removes this screen from the back stack.
                    if(TextUtils.isEmpty(oldPwd)){
                        Intent intent = new Intent(mActivity,WJNewPayPassdwOkActivity.class);
                        intent.putExtra("pwd",payEditText.getText());
                        intent.putExtra("code",code);
                        intent.putExtra("idCard",idCard);
                        startActivity(intent);
                        finish();
                    }else {
                        // Only the change path rejects blank input, and it passes the trimmed text
                        // on.
                        if (TextUtils.isEmpty(payEditText.getText().trim())) {
                            ViewUtils.showToastInfo("支付密码不能为空");
                            return;
                        }
                        getPublicKey(payEditText.getText().trim());
                    }

                }
            }
        });
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            @Override
            public void onInputFinished(String pwd) {
            }
        });
    }
    String datakey = "";
    /**
     * Requests the encryption key with form params phone and type "5" plus the session headers.
     * newPwd is final because the anonymous callback uses it after the request completes.
     */
    public void getPublicKey( final String newPwd) {
        User userReceiver = UserCache.getInstance().getUser();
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
                        // Request failures are logged and shown to the user.
                        Log.e("wh", "==" + e.getLocalizedMessage());
                        ViewUtils.showToastError("网络请求失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HashMap<String, String> data = AnalyticalJSON.getHashMap(response);
                        // A code of "1" means the data field holds the public key. Any other code
                        // shows the server's message.
                        if (data.get("code").equals("1")) {
                            RSAEncryptor rsaEncryptor = new RSAEncryptor();//用于加密
                            try {
                                datakey = data.get("data");
                                rsaEncryptor.loadPublicKey(data.get("data"));
                                // The old password from the intent and the new one are each
                                // RSA-encrypted with the same key and Base64-encoded before
                                // sending.
                                String originPwd = rsaEncryptor.encryptWithBase64(oldPwd);
                                String newPwd1 = rsaEncryptor.encryptWithBase64(newPwd);
                              updatePassWord(originPwd,newPwd1);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ViewUtils.showToastError(data.get("message"));
                        }
                    }
                });

    }



    /**
     * Both arguments must already be encrypted by getPublicKey. They are posted as the originPwd
     * and newPwd form fields with the same headers as the key request.
     */
    public void updatePassWord(String originPwd,String newPwd) {
        User userReceiver = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        OkHttpUtils
                .post()
                .url(ApiConfig.update)
                .addHeader("phone", (userReceiver == null ? "" : TextUtils.isEmpty(userReceiver.getCellphone()) ? "" : userReceiver.getCellphone()))
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0")
                .addParams("originPwd", originPwd)
                .addParams("newPwd", newPwd)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("wh", "==" + e.getLocalizedMessage());
                        ViewUtils.showToastError("网络请求失败，请重试");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        HashMap<String, String> data = AnalyticalJSON.getHashMap(response);
                        // Success is a code of "1", compared case-insensitively here. It opens the
                        // wallet screen and finishes this one, and any other code shows the
                        // server's message.
                        if (data.get("code").equalsIgnoreCase("1")) {
                            startActivity(new Intent(mActivity, WalletActivity.class));
                            finish();
                        } else {
                            ViewUtils.showToastError(data.get("message"));
                        }
                    }
                });

    }
}
