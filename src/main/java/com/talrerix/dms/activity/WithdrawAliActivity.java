/*
 * Runs a withdraw-to-Alipay screen: it shows the balance passed in by the intent, caps what the
 * user may type at that balance (or at the Alipay limit when an account is already bound), and
 * submits the amount with a pay password through ApplywithdrawPresenter. Binding or changing the
 * Alipay account is a chain: the bind presenter fetches an auth info string into result(), a
 * background thread runs the Alipay SDK AuthTask on it, mHandler parses the returned map on the
 * main thread, and getBingAli reports back through result2(). isBinding is the shared flag that
 * both binding paths set and the withdraw button checks.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.MoneyValueFilter;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.AliBean;
import com.talrerix.dms.domain.model.AuthResult;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.WithBean;
import com.talrerix.dms.presenter.ApplywithdrawPresenter;
import com.talrerix.dms.presenter.BingAliPayPresenter;
import com.talrerix.dms.presenter.impl.ApplywithdrawPresenterImpl;
import com.talrerix.dms.presenter.impl.BingAliPayPresenterImpl;
import com.talrerix.dms.view.GlideRoundTransform;
import com.talrerix.dms.view.PayPasswordDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.Map;

/**
 * 提现到支付宝
 */

public class WithdrawAliActivity extends BaseActivity implements ApplywithdrawPresenter.Applywithdraw, View.OnClickListener, BingAliPayPresenter.BingAliPayView {
    private TextView tv_upali;
    private TextView tv_ok;
    private TextView tv_mymoney;
    private TextView tv_auth;
    private EditText et_withdraw_money;
    private ApplywithdrawPresenter applywithdrawPresenter;
    /**
     * Upper bound for the amount field, taken from the "money" extra (0 if absent) and lowered to
     * the Alipay limit when the account is already bound.
     */
    private double mAllPrice;
    BingAliPayPresenter bingAliPayPresenter;
    /**
     * Gates the withdraw button; set true by an already-bound WithBean in init() or by a
     * successful result2(), and false by a failed result2().
     */
    private boolean isBinding = false;
    private WithBean withBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.withdraw_ali);
        initToolBar();
        setTitle(R.string.zhifubao_withdraw);
        init();
        bingAliPayPresenter = new BingAliPayPresenterImpl(this, this);
        applywithdrawPresenter = new ApplywithdrawPresenterImpl(this, this);
    }

    private ImageView iv_head;

    private void init() {
        // Must run before the bind check below, because that check may lower this value.
        mAllPrice = getIntent().getDoubleExtra("money", 0);
        withBean = (WithBean) getIntent().getSerializableExtra("withbean");
        tv_mymoney = (TextView) findView(R.id.tv_mymoney);
        tv_mymoney.setText(mAllPrice + "元");
        iv_head = (ImageView) findView(R.id.iv_head);
        tv_auth = (TextView) findView(R.id.tv_auth);
        tv_upali = (TextView) findView(R.id.tv_upali);
        tv_upali.setOnClickListener(this);

        tv_ok = (TextView) findView(R.id.tv_ok);
        tv_ok.setOnClickListener(this);
        et_withdraw_money = (EditText) findView(R.id.et_withdraw_money);
        if (withBean != null) {
            if (withBean.isAlipayBind()) {
                isBinding = true;
                tv_auth.setText(withBean.getAlipayNickName() == null ? "匿名用户" : withBean.getAlipayNickName());
                tv_upali.setText("更换支付宝账号");
                String alipayMaxAmount = withBean.getAlipayMaxAmount() == null ? "0" : withBean.getAlipayMaxAmount();
                // Example: a balance of 500 with a limit of "200" gives mAllPrice 200; a null
                // limit becomes "0", so any positive balance caps to 0.
                mAllPrice = mAllPrice > Double.valueOf(alipayMaxAmount) ? Double.valueOf(alipayMaxAmount) : mAllPrice;
                et_withdraw_money.setHint("支付宝最大提现金额为:" + Double.valueOf(alipayMaxAmount));
                Glide.with(this)
                        .load(withBean.getAlipayAvatar())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .bitmapTransform(new GlideRoundTransform(this))
                        .error(R.mipmap.ali_logo4)
                        .into(iv_head);
            }
        }
        et_withdraw_money.setFilters(new InputFilter[]{new MoneyValueFilter()});
        et_withdraw_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String money = et_withdraw_money.getText().toString().trim();
                if (money.length() <= 0) {
                    // An empty field gets the bg_btn_withdraw2 background and any text gets
                    // bg_btn_withdraw1; the click handler still checks emptiness on its own.
                    tv_ok.setBackgroundResource(R.drawable.bg_btn_withdraw2);
                } else {
                    tv_ok.setBackgroundResource(R.drawable.bg_btn_withdraw1);
                }
                if (!TextUtils.isEmpty(money) && Double.valueOf(money) > mAllPrice) {
                    et_withdraw_money.setText(mAllPrice + "");
                    et_withdraw_money.setSelection(et_withdraw_money.getText().toString().trim().length());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upali://绑定或更换支付宝号
                // Only asks the server for the auth info; the reply arrives in result(), which
                // starts the SDK authorization.
                bingAliPayPresenter.getAliMsg();
                break;
            case R.id.tv_ok:
                // An unbound account stops the flow before the amount and password are read.
                if (isBinding == false) {
                    ViewUtils.showToastError("请绑定支付宝账号");
                    return;
                }
                final String money = et_withdraw_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    ViewUtils.showToastError(R.string.input_getmoney);
                    return;
                }
                final PayPasswordDialog dialog = new PayPasswordDialog(this);
                dialog.show();
                dialog.setOnSubmitClickListener(new PayPasswordDialog.OnSubmitClickListener() {
                    @Override
                    public void onClick(String pwd) {
                        // Passwords shorter than six characters keep the dialog open with an error
                        // toast; a valid one sends the request and closes it, and the reply
                        // arrives in OngetMyMoney().
                        if (!TextUtils.isEmpty(pwd) && pwd.length() >= 6) {
                            applywithdrawPresenter.getMyMoney(pwd, money, "", 2, true);
                            dialog.dismiss();
                        } else {
                            ViewUtils.showToastError("请输入正确密码");
                        }
                    }
                });
                break;
        }
    }

    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views;
     * msg.what is not checked, so every message is treated as an auth result.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            @SuppressWarnings("unchecked")
            AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
            String resultStatus = authResult.getResultStatus();

            // 判断resultStatus 为“9000”且result_code
            // 为“200”则代表授权成功，其他状态码为失败
            if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                String result = authResult.getResult();
                // The result is an &-separated list of key=value pieces, and each key's value is
                // the text after "key=". Example: "success=true&auth_code=abc&user_id=123" gives
                // auth_code "abc" and user_id "123".
                String[] split = result.split("&");
                String auth_code = "auth_code";
                // These locals start as the key names and keep them if no piece contains that key,
                // so the literal names are what gets sent to getBingAli then.
                String user_id = "user_id";
                for (int i = 0; i < split.length; i++) {
                    String s = split[i];
                    if (s.contains("auth_code")) {
                        auth_code = s.substring(auth_code.length() + 1);
                    } else if (s.contains("user_id")) {
                        user_id = s.substring(user_id.length() + 1);
                    }
                }
                bingAliPayPresenter.getBingAli(user_id, auth_code);
            } else {
                // 授权失败
                ViewUtils.showToastError(""+authResult.getMemo());
            }
        };
    };


    @Override
    public void result(BaseBean<String> orderInfo) {
        if (orderInfo == null) {
            ViewUtils.showToastError(R.string.error);
        } else {
            if (orderInfo.getCode() < 0) {
                ViewUtils.showToastError(orderInfo.getMessage());
            } else {
                final String orderString = orderInfo.getData();
                /**
                 * 完整的符合支付宝参数规范的订单信息
                 */
                Runnable authRunnable = new Runnable() {

                    // authV2 blocks until the user finishes in Alipay, so it runs on a new thread
                    // and hands its result map back through mHandler instead of touching the UI.
                    @Override
                    public void run() {
                        // 构造AuthTask 对象
                        AuthTask authTask = new AuthTask(WithdrawAliActivity.this);
                        // 调用授权接口，获取授权结果
                        Map<String, String> result = authTask.authV2(orderString, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                // 必须异步调用
                Thread authThread = new Thread(authRunnable);
                authThread.start();
            }
        }
    }

    @Override
    public void result2(BaseBean<AliBean> bean) {
        if (bean == null) {
            isBinding = false;
            ViewUtils.showToastError(R.string.error);
        } else {
            if (bean.getCode() < 0) {
                isBinding = false;
                ViewUtils.showToastError(bean.getMessage());
            } else {
                isBinding = true;
                AliBean data = bean.getData();
                tv_auth.setText(data.getNickName() == null ? "匿名用户" : data.getNickName());
                tv_upali.setText("更换支付宝账号");
                Glide.with(this)
                        .load(data.getAvatar())
                        .bitmapTransform(new GlideRoundTransform(this))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .error(R.mipmap.ali_logo4)
                        .into(iv_head);
            }
        }
    }

    @Override
    public void OngetMyMoney(BaseBean<String> orderInfo) {
        if (orderInfo == null) {
            ViewUtils.showToastError(R.string.error);
        } else {
            if (orderInfo.getCode() < 0) {
                ViewUtils.showToastError(orderInfo.getMessage());
            } else {
                ViewUtils.showToastSuccess(orderInfo.getMessage());
                finish();
            }
        }
    }
}
