/*
 * One screen switches between two panels, the login form and the forgotten-password form, through
 * showForget, and back returns from the second panel to the first. Login input is checked locally
 * and passed to the presenter, which reports through onLogin. On success the screen posts RxBus
 * events, starts MainActivity only if none is alive, and closes. The SMS sender is bound to the
 * forget panel's phone field and button and is released in onDestroy together with the presenter.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.SmsCodeSender;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.presenter.LoginPresenter;
import com.talrerix.dms.presenter.impl.LoginPresenterImpl;

/**
 * Phone and password login. "Forgot password" asks for the phone and its SMS code here and hands
 * them to UpdataNewPwd; "register" starts the tutor sign-up (DaoShiActivity).
 */
public class LoginActivity extends BaseActivity implements LoginPresenter.LoginView, View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtPasswd;
    private EditText mEtForgetPhone;
    private EditText mEtSmsCode;
    private View mLlLogin;
    private View mLlForget;
    private LoginPresenter mLoginPresenter;
    private SmsCodeSender mSmsCodeSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initToolBar();
        setTitle(R.string.login_phone_title);
        mLlLogin = findView(R.id.ll_login);
        mLlForget = findView(R.id.ll_forget);
        mEtPhone = findView(R.id.et_phone);
        mEtPasswd = findView(R.id.et_passwd);
        // RegisterStep2Activity hands over the phone it has just registered.
        if (getIntent().getStringExtra("phone") != null) {
            mEtPhone.setText(getIntent().getStringExtra("phone"));
        }
        mEtForgetPhone = findView(R.id.et_forget_phone);
        mEtSmsCode = findView(R.id.et_sms_code);
        // The sender works with the forget-panel phone field and the get-code button. It is
        // released in onDestroy.
        mSmsCodeSender = new SmsCodeSender(this, mEtForgetPhone, (TextView) findView(R.id.btn_get_code));
        findView(R.id.btn_login).setOnClickListener(this);
        findView(R.id.tv_register).setOnClickListener(this);
        findView(R.id.tv_forget_passwd).setOnClickListener(this);
        findView(R.id.btn_forget_next).setOnClickListener(this);
        // Created last, after all views and listeners exist, because it reports back through this
        // view.
        mLoginPresenter = new LoginPresenterImpl(this, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                login();
                break;
            case R.id.tv_register:
                startActivity(new Intent(this, DaoShiActivity.class));
                break;
            case R.id.tv_forget_passwd:
                showForget(true);
                // Carries the phone already typed on the login panel over to the forget panel.
                mEtForgetPhone.setText(mEtPhone.getText());
                break;
            case R.id.btn_forget_next:
                forgetNext();
                break;
        }
    }

    private void login() {
        String phone = mEtPhone.getText().toString().trim();
        String passwd = mEtPasswd.getText().toString().trim();
        // Phone is checked before password, and only the first empty field gets a toast.
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToastError(R.string.input_tip_phone);
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            ViewUtils.showToastError(R.string.input_tip_msg_code);
            return;
        }
        // The result comes back asynchronously through onLogin.
        mLoginPresenter.login(phone, passwd);
    }

    /**
     * The SMS code is checked by the server together with the new password, on UpdataNewPwd.
     */
    private void forgetNext() {
        String phone = mEtForgetPhone.getText().toString().trim();
        String code = mEtSmsCode.getText().toString().trim();
        // Only emptiness is checked here. A wrong code surfaces on the next screen.
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToastError(R.string.input_tip_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ViewUtils.showToastError(R.string.input_tip_sms_code);
            return;
        }
        // Phone and code travel as the extras "phone" and "code".
        startActivity(new Intent(this, UpdataNewPwd.class).putExtra("phone", phone).putExtra("code", code));
    }

    private void showForget(boolean forget) {
        // The two panels are always shown one at a time, and the title follows whichever one is
        // visible.
        mLlForget.setVisibility(forget ? View.VISIBLE : View.GONE);
        mLlLogin.setVisibility(forget ? View.GONE : View.VISIBLE);
        setTitle(forget ? R.string.forget_passwd_title : R.string.login_phone_title);
    }

    @Override
    public void onBackPressed() {
        // Back first leaves the forget panel, returning to the login form instead of closing the
        // screen.
        if (mLlForget.getVisibility() == View.VISIBLE) {
            showForget(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onLogin(boolean isSuccess) {
        // On failure the screen simply stays open.
        if (!isSuccess) {
            return;
        }
        // 15 closes the login method screen below this one; 16 tells the tabs that a user is in.
        RxBus.getDefault().post(15);
        RxBus.getDefault().post(16);
        // MainActivity sets this flag while it is alive, so an existing tab host is reused rather
        // than started a second time.
        if (!UserCache.getInstance().isCreateMainActivity()) {
            startActivity(new Intent(this, MainActivity.class));
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the SMS sender and detaches the presenter before the views go away.
        mSmsCodeSender.release();
        mLoginPresenter.onDestroy();
        super.onDestroy();
    }
}
