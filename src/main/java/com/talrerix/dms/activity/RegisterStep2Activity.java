/*
 * Collects phone, SMS code and password, checks that each is non-empty, and hands them with the
 * inviteCode extra to RegisterPresenterImpl, which answers through onRegister. SmsCodeSender
 * drives the get-code view from the phone field. Both helpers are released in onDestroy.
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
import com.talrerix.dms.presenter.RegisterPresenter;
import com.talrerix.dms.presenter.impl.RegisterPresenterImpl;

/**
 * Last step of the sign-up with a tutor: phone, SMS code and password create the account under
 * the tutor's invite code (extra "inviteCode"); then the login screen opens with the phone filled
 * in.
 */
public class RegisterStep2Activity extends BaseActivity implements RegisterPresenter.RegisterView {

    private EditText mEtPhone;
    private EditText mEtSmsCode;
    private EditText mEtPasswd;
    private RegisterPresenter mRegisterPresenter;
    private SmsCodeSender mSmsCodeSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_step2);
        initToolBar();
        setTitle("注册");
        mEtPhone = findView(R.id.et_phone);
        mEtSmsCode = findView(R.id.et_sms_code);
        mEtPasswd = findView(R.id.et_passwd);
        // The sender reads the phone from mEtPhone and drives the get-code view on its own; it is
        // released in onDestroy.
        mSmsCodeSender = new SmsCodeSender(this, mEtPhone, (TextView) findView(R.id.btn_get_code));
        mRegisterPresenter = new RegisterPresenterImpl(this, this);
        findView(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // All three fields are trimmed, so entries made only of whitespace count as empty.
        String phone = mEtPhone.getText().toString().trim();
        String code = mEtSmsCode.getText().toString().trim();
        String passwd = mEtPasswd.getText().toString().trim();
        // The checks run phone, then code, then password. The first empty field shows its toast
        // and returns, so one tap shows at most one message.
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToastError(R.string.input_tip_phone);
            return;
        }
        if (TextUtils.isEmpty(code)) {
            ViewUtils.showToastError(R.string.input_tip_sms_code);
            return;
        }
        if (TextUtils.isEmpty(passwd)) {
            ViewUtils.showToastError(R.string.input_tip_msg_code);
            return;
        }
        // The presenter takes the password before the code. The inviteCode extra is passed exactly
        // as given, and getStringExtra yields null when the caller set none.
        mRegisterPresenter.register(phone, passwd, code, getIntent().getStringExtra("inviteCode"));
    }

    @Override
    public void onRegister(boolean success) {
        // When success is false this method does nothing, and the form keeps what was typed.
        if (success) {
            ViewUtils.showToastSuccess(R.string.register_success);
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP reuses a LoginActivity already in the task and drops the screens stacked
            // above it. The trimmed phone goes along as the "phone" extra.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("phone", mEtPhone.getText().toString().trim());
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onGetUserByInviteCode(String result) {

    }

    @Override
    protected void onDestroy() {
        // Both helpers are released before super.onDestroy(), while the activity is still intact.
        mSmsCodeSender.release();
        mRegisterPresenter.onDestroy();
        super.onDestroy();
    }
}
