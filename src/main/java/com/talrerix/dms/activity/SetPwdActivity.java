/*
 * Finishes registration by sending a password and an optional invite code, together with the
 * openId passed in the intent, to SET_PASSWORD. When an invite code is typed, the presenter first
 * looks up its owner, and onGetUserByInviteCode asks the user to confirm that name before
 * setmEtPasswd is called. On success the token is stored in preferences and TokenManager, the user
 * is cached without the token, the chat client login starts on a background executor, bus events
 * go out, and the activity finishes.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.AllCapTransformationMethod;
import com.talrerix.dms.common.utils.ApiConfig;
import com.talrerix.dms.common.utils.Constants;
import com.talrerix.dms.common.utils.IMHelper;
import com.talrerix.dms.common.utils.RSAEncryptor;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;
import com.talrerix.dms.presenter.RegisterPresenter;
import com.talrerix.dms.presenter.impl.RegisterPresenterImpl;
import com.talrerix.dms.view.ConfirmDialog;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.micky.logger.Logger;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;

import okhttp3.Call;

public class SetPwdActivity extends BaseActivity implements RegisterPresenter.RegisterView {

    private View registBtn;
    private EditText mEtPasswd;
    private EditText mEtInviteCode;
    private RegisterPresenter mRegisterPresenter;
    private ConfirmDialog mConfirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);
        mEtPasswd = (EditText) findView(R.id.et_passwd);
        mEtInviteCode = (EditText) findView(R.id.et_invite_code);
        // A transformation method only changes how the text is shown; getText() still returns what
        // was typed, so the code that is sent keeps its original case.
        mEtInviteCode.setTransformationMethod(new AllCapTransformationMethod());
        registBtn = findView(R.id.btn_next);
        mRegisterPresenter = new RegisterPresenterImpl(this, this);
        registBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a non-empty trimmed code, the submit waits for the lookup and the user's
                // confirmation; with no code it goes straight to the password request.
                if (!TextUtils.isEmpty(mEtInviteCode.getText().toString().trim())) {
                    //获取填写的邀请码
                    mRegisterPresenter.getUserByInviteCode(mEtInviteCode.getText().toString().trim());
                } else
                    setmEtPasswd();
            }
        });
    }

    private void setmEtPasswd() {
        // The spinner is shown before validation, so each exit path (empty password, network
        // error, any response) hides it again.
        showLoading();
        String pass = mEtPasswd.getText().toString().trim();
        if (TextUtils.isEmpty(pass)) {
            hideLoading();
            ViewUtils.showToastInfo(R.string.input_tip_msg_code);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // The value comes from the "openId" extra of the starting intent; without that extra,
        // getStringExtra returns null and null is what goes into the map.
        params.put("openid", getIntent().getStringExtra("openId"));
        params.put("inviteCode", mEtInviteCode.getText().toString().trim());
        params.put("pwd", pass);
        TBY.http().post(ApiConfig.SET_PASSWORD, params, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }

            @Override
            public void onResponse(String response, int id) {
                hideLoading();
                JSONObject jsonObject = com.alibaba.fastjson.JSONObject.parseObject(response);
                // fastjson's getIntValue gives 0 for a missing code, so such a reply takes the
                // failure branch and shows its message.
                int code = jsonObject.getIntValue("code");
                if (code == 1) {
                    User user = com.alibaba.fastjson.JSONObject.parseObject(jsonObject.getString("data"), User.class);
                    // The login time is recorded only when the reply carries a non-empty
                    // loginToken.
                    if (!TextUtils.isEmpty(user.getLoginToken())) {
                        SPUtils.putObject("key_login_time", String.valueOf(System.currentTimeMillis()));
                    }
                    // The token is saved to preferences and to TokenManager before it is cleared
                    // on the user object, so the cached user does not hold it.
                    SPUtils.putObject("token", user.getToken());
                    TokenManager.getInstance().setToken(user.getToken());
                    user.setToken("");
                    UserCache.getInstance().setUser(user);
                    // The chat login runs on a background executor, so the steps after this line
                    // do not wait for it.
                    loginHx(user);
                    UserCache.getInstance().setAccount(user.getCellphone());
                    // Event 15 is posted, then 16; the main screen is started only if it does not
                    // exist yet.
                    RxBus.getDefault().post(15);
                    RxBus.getDefault().post(16);
                    if (!UserCache.getInstance().isCreateMainActivity()) {
                        startActivity(new Intent(SetPwdActivity.this, MainActivity.class));
                    }
                    // The activity finishes in either case once registration succeeds.
                    finish();
                } else {
                    ViewUtils.showToastInfo(jsonObject.getString("message"));
                }
            }
        });
    }

    private void loginHx(final User user) {
        Constants.sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The IM password comes encrypted; it is decrypted with the private key from
                    // the same reply, and any failure is only logged, which leaves the chat client
                    // logged out.
                    RSAEncryptor rsaEncryptor = new RSAEncryptor();
                    rsaEncryptor.loadPrivateKey(user.getPrivateKey());
                    String imPwd = rsaEncryptor.decryptWithBase64(user.getImpwd());
                    ChatClient.getInstance().login(user.getImuser(), imPwd, new Callback() {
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
                    Logger.e(e, e.getMessage());
                }
            }
        });
    }

    @Override
    public void onRegister(boolean success) {

    }

    @Override
    public void onGetUserByInviteCode(final String result) {
        // The outer check does not trim, so a name made only of spaces still opens the dialog, but
        // its OK button then does nothing.
        if (!TextUtils.isEmpty(result)) {
            // The dialog is rebuilt on every lookup, so it always shows the name for the current
            // code, and the listener is replaced on every lookup.
            if (mConfirmDialog != null) {
                mConfirmDialog.dismiss();
            }
            mConfirmDialog = new ConfirmDialog(this, getString(R.string.invite_user_confirm, result));
            mConfirmDialog.setOKText(getString(R.string.yes));
            mConfirmDialog.setCancelText(getString(R.string.no));

            mConfirmDialog.setOnConfirmDialogListener(new ConfirmDialog.OnConfirmDialogListener2() {
                @Override
                public void onCancelClick(View view) {
                    // Dismissing and dropping the reference lets the next lookup build a fresh
                    // dialog without dismissing this one again.
                    mConfirmDialog.dismiss();
                    if (mConfirmDialog != null) {
                        mConfirmDialog = null;
                    }
                }

                @Override
                public void onOKClick(View view) {
                    if (TextUtils.isEmpty(result.trim())) {
                        return;
                    }
                    // The dialog is not dismissed here; on success the activity finishes, and on
                    // failure the dialog stays open next to the toast.
                    setmEtPasswd();
                }
            });
            mConfirmDialog.show();
        } else {
            ViewUtils.showToastError(R.string.failed_get_invite_user);
        }
    }

}
