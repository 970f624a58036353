/*
 * Final step of a password reset: reads the phone and code passed in the launching Intent, takes a
 * new password typed twice, and sends it to the presenter when both entries match. The presenter
 * answers through onRefindPasswd, and on success this screen opens the login activity and closes.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.presenter.RefindPasswdPresenter;
import com.talrerix.dms.presenter.impl.RefindPasswdPresenterImpl;

public class UpdataNewPwd extends BaseActivity implements RefindPasswdPresenter.RefindPasswdView {
    EditText et_new_passwd, et_new_passwd_again;
    String new_passwd, new_passwd_again;
    Button uodat_ok;

    /**
     * Replaced in onCreate by the Intent extras, which are null if the launcher did not supply
     * them.
     */
    String phone = "", code = "";

    private RefindPasswdPresenter mRefindPasswdPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.updatanewpwd);
        initToolBar();
        setTitle("设置登陆密码");
        et_new_passwd = findViewById(R.id.et_new_passwd);
        et_new_passwd_again = findViewById(R.id.et_new_passwd_again);
        uodat_ok = findViewById(R.id.uodat_ok);
        mRefindPasswdPresenter = new RefindPasswdPresenterImpl(this, this);

        code = getIntent().getStringExtra("code");
        phone = getIntent().getStringExtra("phone");
        uodat_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new_passwd = et_new_passwd.getText().toString();
                new_passwd_again = et_new_passwd_again.getText().toString();
                // Exact comparison, so two empty fields also count as matching and are sent.
                if (new_passwd.equals(new_passwd_again)) {
                    mRefindPasswdPresenter.refindPasswd(phone, new_passwd_again, code);
                } else {
                    ViewUtils.showToastError("两次密码不一致");
                }
            }
        });
    }

    @Override
    public void onRefindPasswd(boolean results) {
        // On false nothing happens here and the user stays on this screen.
        if (results) {
            Intent mIntent = new Intent(this, LoginActivity.class);
            // If a login activity is already in the task, the activities above it are cleared
            // rather than a second copy being stacked.
            mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.putExtra("isLogin", false);
            startActivity(mIntent);
            finish();
        }
    }

}
