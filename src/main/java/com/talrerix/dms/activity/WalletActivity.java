/*
 * Wallet screen: on each resume it asks WalletPresenter for the money figures and
 * WithdrawHistoryPresenter for the records, and their callbacks fill the header and rebuild the
 * record rows. The loaded Money is the shared state: both buttons do nothing until it is set, and
 * the pay password button picks its screen from it. Withdrawing asks IsWithdrawPresenter first,
 * and only an answer saying Alipay is available opens WithdrawAliActivity with the balance.
 */
package com.talrerix.dms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.Money;
import com.talrerix.dms.domain.model.WithBean;
import com.talrerix.dms.domain.model.WithdrawHistory;
import com.talrerix.dms.presenter.IsWithdrawPresenter;
import com.talrerix.dms.presenter.WalletPresenter;
import com.talrerix.dms.presenter.WithdrawHistoryPresenter;
import com.talrerix.dms.presenter.impl.IsWithdrawPresenterImpl;
import com.talrerix.dms.presenter.impl.WalletPresenterImpl;
import com.talrerix.dms.presenter.impl.WithdrewHistoryPresenterImpl;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 我的钱包: balance, 提现 (to Alipay), the pay password and the money moves.
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener, WalletPresenter.WalletView,
        IsWithdrawPresenter.IsWithDrawView, WithdrawHistoryPresenter.WithdrawHistoryView {

    private TextView tv_balance, tv_withdrawing, tv_income, tv_paypwd, tv_empty;
    private LinearLayout ll_records;
    private WalletPresenter walletPresenter;
    private IsWithdrawPresenter isWithdrawPresenter;
    private WithdrawHistoryPresenter withdrawHistoryPresenter;
    /**
     * Null before the first load and after a failed one; both click cases test it before use.
     */
    private Money money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);
        initToolBar();
        setTitle("我的钱包");
        tv_balance = findView(R.id.tv_wallet_balance);
        tv_withdrawing = findView(R.id.tv_wallet_withdrawing);
        tv_income = findView(R.id.tv_wallet_income);
        tv_paypwd = findView(R.id.tv_wallet_paypwd);
        tv_empty = findView(R.id.tv_wallet_empty);
        ll_records = findView(R.id.ll_wallet_records);
        findView(R.id.tv_wallet_withdraw).setOnClickListener(this);
        tv_paypwd.setOnClickListener(this);
        // Each presenter gets this activity as its view, so its answers come back through the
        // callbacks below; they must exist here because onResume, which calls them, runs after
        // onCreate.
        walletPresenter = new WalletPresenterImpl(this, this);
        isWithdrawPresenter = new IsWithdrawPresenterImpl(this, this);
        withdrawHistoryPresenter = new WithdrewHistoryPresenterImpl(this, this);
    }

    /**
     * Reloads on every return, so a withdrawal or a new pay password shows at once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        walletPresenter.getMyMoney();
        withdrawHistoryPresenter.getHistory(UserCache.getInstance().getUser().getIds(), 1, false, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_wallet_withdraw:
                if (money != null) {
                    // Withdrawing goes through the check answered in result, not straight to the
                    // withdraw screen.
                    isWithdrawPresenter.isWithdraw();
                }
                break;
            case R.id.tv_wallet_paypwd:
                if (money != null) {
                    // Changing needs the old password first; without one the new one is set.
                    startActivity(new Intent(this, money.isHasPayPwd() ? UpdatePayPasswdActivity.class : WJNewPayPassdwActivity.class));
                }
                break;
        }
    }

    @Override
    public void onGetMyMoney(Money data) {
        // Stored before the null check, so a failed reload clears the old data and disables both
        // buttons until the next good load.
        money = data;
        if (data == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
            return;
        }
        tv_balance.setText(data.getBalance());
        tv_withdrawing.setText("提现中:" + data.getWithdrawing() + "元");
        tv_income.setText("累计收入:" + data.getTotalIncome() + "元");
        tv_paypwd.setText(data.isHasPayPwd() ? "修改支付密码" : "设置支付密码");
    }

    @Override
    public void result(BaseBean<WithBean> isWithBeanBaseBean) {
        // A missing answer and one without data both show the generic error and open nothing.
        if (isWithBeanBaseBean == null || isWithBeanBaseBean.getData() == null) {
            ViewUtils.showToastError(R.string.error);
            return;
        }
        WithBean withBean = isWithBeanBaseBean.getData();
        // When Alipay can't be used, the tip carried in WithBean is shown as the reason and the
        // withdraw screen stays closed.
        if (!withBean.isAlipayAvailable()) {
            ViewUtils.showToastError(withBean.getAlipayErrTip());
            return;
        }
        Intent intent = new Intent(this, WithdrawAliActivity.class);
        // The balance goes on as a Double under "money", together with the whole WithBean under
        // "withbean".
        intent.putExtra("money", Double.valueOf(money.getBalance()));
        intent.putExtra("withbean", withBean);
        startActivity(intent);
    }

    @Override
    public void getHistory(List<WithdrawHistory> data) {
        // Cleared first so each resume rebuilds the rows instead of adding to the old ones.
        ll_records.removeAllViews();
        if (data == null) {
            ViewUtils.showToastError(R.string.failed_load_data);
        } else {
            // Built once per load and shared by every row.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            LayoutInflater inflater = LayoutInflater.from(this);
            for (WithdrawHistory history : data) {
                View row = inflater.inflate(R.layout.activity_wallet_record, ll_records, false);
                ((TextView) row.findViewById(R.id.tv_record_title)).setText(history.getTitle());
                ((TextView) row.findViewById(R.id.tv_record_amount)).setText(history.getAmount());
                ((TextView) row.findViewById(R.id.tv_record_status)).setText(history.getStatusText());
                ((TextView) row.findViewById(R.id.tv_record_date)).setText(DateUtils.longToStr(history.getCreateDate(), format));
                ll_records.addView(row);
            }
        }
        // Counts the rows actually added, so a failed load and an empty list both show the empty
        // text.
        tv_empty.setVisibility(ll_records.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        // All three presenters are released before super.onDestroy.
        walletPresenter.onDestroy();
        isWithdrawPresenter.onDestroy();
        withdrawHistoryPresenter.onDestroy();
        super.onDestroy();
    }
}
