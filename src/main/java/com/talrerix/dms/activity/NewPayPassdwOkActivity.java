/*
 * Confirms a new payment password with a custom on-screen keypad and submits it to the server. The
 * intent extras supply three values: the password typed on the previous step ("pwd"), the old
 * password ("j_pwd") and a public key ("datakey"). Key taps fill or trim PayEditText. The done key
 * compares the input with "pwd", RSA-encrypts it with "datakey" and passes it to validate.
 * validate posts the old and new passwords with phone and token headers, then closes the screen,
 * returns to UpdatePayPasswdActivity, or shows the server message, depending on the response code.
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
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class NewPayPassdwOkActivity extends BaseActivity {
    /**
     * Twelve keypad labels in position order. Index 9 is delete, index 10 is "0" and index 11 is
     * the done key, and onKeyClick relies on exactly these positions.
     */
    private static final String[] KEY = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};
    private PayEditText payEditText;
    private Keyboard keyboard;
    /**
     * Filled from intent extras in onCreate. "pwd" must be present because the done key calls
     * equals on it.
     */
    String pwd="";
    String j_pwd="";
    String datakey="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpaypasswdokactivity);
        payEditText = (PayEditText)findViewById(R.id.PayEditText_pay);
        keyboard = (Keyboard)findViewById(R.id.KeyboardView_pay);
        initToolBar();
        setTitle("确认支付密码");
        initEvent();
        j_pwd = getIntent().getStringExtra("j_pwd");
        pwd=getIntent().getStringExtra("pwd");
        datakey = getIntent().getStringExtra("datakey");

    }

    private void initEvent() {
        //设置数字键盘
        keyboard.setKeyboardKeys(KEY);
        //设置点击事件
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int number, String value) {
                //number 点击位置序号
                //value点击位置相对应的value
                //数字键输入，9为删除键，11为完成键
                if(number < 11 && number !=9){
                    payEditText.add(value);
                }else if(number == 9){
                    payEditText.remove();
                }
                else if(number==11)
                {
                    // Only a match with the first entry is submitted. On a mismatch a toast is
                    // shown and the typed digits stay in the field.
                    if(pwd.equals(payEditText.getText()))
                    {

                        RSAEncryptor rsaEncryptor = new RSAEncryptor();
                        try {
                            // Any exception from loading the key or encrypting is printed and
                            // nothing is sent, so the user can press done again.
                            rsaEncryptor.loadPublicKey(datakey);
                            String enPwd=rsaEncryptor.encryptWithBase64(payEditText.getText());
                            Log.e("wh","===加密的新密码==");
                            //调用更改支付密码接口
                            validate(enPwd);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {

                        ViewUtils.showToastError("两次密码不一致");

                    }

                }

            }
        });
        //设置完成事件
        payEditText.setOnInputFinishedListener(new PayEditText.OnInputFinishedListener() {
            // Finishing the input triggers nothing; submission happens only through the done key.
            @Override
            public void onInputFinished(String psw) {
                //输入完成密码为psw

            }
        });

    }
    /**
     * Sends the unchanged old password and the encrypted new one. The phone header falls back to
     * an empty string when no user is cached or the cellphone is empty.
     */
    public void validate(final String withdraw_new) {
        User user = UserCache.getInstance().getUser();
        String token = SPUtils.getObject("token", "");
        Log.e("wh","进来没有");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().
                url(ApiConfig.update)
                .addHeader("phone", user == null ? "" : (TextUtils.isEmpty(user.getCellphone()) ? "" : user.getCellphone()))
                .addHeader("token", token)
                .addHeader("device", "android")
                .addHeader("version", "3.0");
        postFormBuilder .addParams("originPwd", j_pwd)
                .addParams("newPwd", withdraw_new).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network failures are logged and shown; the screen stays open.
                        Log.e("wh","=="+e.getLocalizedMessage());
                        ViewUtils.showToastError(R.string.connect_server_failed);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("wh","==更改"+response);
                        HashMap<String, String> hashMap = AnalyticalJSON.getHashMap(response);
                        // Code "1" means success and just closes this screen.
                        if (hashMap.get("code").equals("1")) {
                         finish();
                        } else if (hashMap.get("code").equals("-14001"))
                        {
                            // Code "-14001" is treated as an expired session. The user is sent
                            // back to the old-password screen and this one is closed.
                            ViewUtils.showToastError("会话过期请重新输入旧密码");
                            Intent intent = new Intent(NewPayPassdwOkActivity.this, UpdatePayPasswdActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // Any other code shows the server's "message" value and keeps the
                            // screen open.
                            ViewUtils.showToastError(hashMap.get("message"));
                        }
                    }
                });



    }


}
