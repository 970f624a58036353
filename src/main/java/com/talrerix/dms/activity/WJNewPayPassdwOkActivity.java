/*
 * Second step of setting a pay password: the user retypes the password on the keypad, and only
 * when it matches the "pwd" extra does the presenter send it with the cellphone from UserCache and
 * the "code" extra. The presenter answers through onRefindPasswd, which opens the wallet on
 * success and otherwise leaves this screen up.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.presenter.RefindPayPasswdPresenter;
import com.talrerix.dms.presenter.impl.RefindPayPasswordPresenterImpl;
import com.talrerix.dms.view.Keyboard;
import com.talrerix.dms.view.PayEditText;

/**
 * Confirms the pay password typed on WJNewPayPassdwActivity and sets it with the SMS code (none
 * when the account has no pay password yet); on success goes to WalletActivity.
 */
public class WJNewPayPassdwOkActivity extends BaseActivity implements RefindPayPasswdPresenter.RefindPayPasswdView {
    /**
     * The handler below reads keys by their position here: 0 to 8 and 10 are digits, 9 is the
     * erase key and 11 is the submit key.
     */
    private static final String[] KEY = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "<<", "0", "完成"};
    private PayEditText payEditText;
    private Keyboard keyboard;
    private RefindPayPasswdPresenter refindPayPasswdPresenter;
    String pwd = "";
    String code = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newpaypasswdokactivity);
        payEditText = (PayEditText) findViewById(R.id.PayEditText_pay);
        keyboard = (Keyboard) findViewById(R.id.KeyboardView_pay);
        initToolBar();
        setTitle("确认支付密码");
        initEvent();
        refindPayPasswdPresenter = new RefindPayPasswordPresenterImpl(this, this);
        // A missing "pwd" extra gives null, which no typed text equals, so submitting then only
        // shows the mismatch toast.
        pwd = getIntent().getStringExtra("pwd");
        code = getIntent().getStringExtra("code");
    }

    private void initEvent() {
        keyboard.setKeyboardKeys(KEY);
        keyboard.setOnClickKeyboardListener(new Keyboard.OnClickKeyboardListener() {
            @Override
            public void onKeyClick(int number, String value) {
                // Positions 0 to 8 and 10 add their digit, 9 calls remove and 11 compares the
                // typed text with pwd; any other number does nothing.
                if (number < 11 && number != 9) {
                    payEditText.add(value);
                } else if (number == 9) {
                    payEditText.remove();
                } else if (number == 11) {
                    if (payEditText.getText().equals(pwd)) {
                        refindPayPasswdPresenter.refindPasswd(UserCache.getInstance().getUser().getCellphone(), pwd, code);
                    } else {
                        ViewUtils.showToastError("两次密码不一致");
                    }
                }
            }
        });
    }

    @Override
    public void onRefindPasswd(boolean result) {
        // On failure nothing happens here; finishing on success keeps Back from returning to this
        // confirm screen.
        if (result) {
            startActivity(new Intent(mActivity, WalletActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is released before the activity's own teardown.
        refindPayPasswdPresenter.onDestroy();
        super.onDestroy();
    }
}
