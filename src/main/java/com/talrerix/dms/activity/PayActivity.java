/*
 * Shows the order's amount, number and creation time from the intent extras and loads the server's
 * pay channels into PayChanelAdapter. Tapping submit posts the pay request. The wallet row is set
 * from the cached user's balance against the order total before any channels arrive. channel()
 * reads the adapter state that loadChannels and the user's taps build up, so pay() only goes ahead
 * once a row is chosen or the loaded list marks one as checked. Both requests show the loading
 * view and hide it in every callback branch.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrerix.dms.R;
import com.talrerix.dms.adapter.PayChanelAdapter;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.PayChennelBean;
import com.talrerix.dms.domain.model.User;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pays an unpaid order (extras orderId, orderNum, orderCreateDate, orderTotalPrice): the amount,
 * the channels the server offers and the pay call. Payment is a billing service: only the
 * server's answer can mark the order paid; any other answer is shown and the order stays unpaid.
 */
public class PayActivity extends BaseActivity {

    /**
     * Both paths are appended to the end_point string resource by url(); the first is fetched with
     * GET, the second is posted.
     */
    private static final String PAY_CHANNELS = "c/api/pay/getPayChannels";
    private static final String PAY = "c/api/pay/pay";

    private String orderId;
    private String orderNum;
    /**
     * When the extra is missing this is 0, and then any balance of zero or more passes the wallet
     * check.
     */
    private double orderTotalPrice;
    private PayChanelAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        initToolBar();
        setTitle("支付订单");
        orderId = getIntent().getStringExtra("orderId");
        orderNum = getIntent().getStringExtra("orderNum");
        orderTotalPrice = getIntent().getDoubleExtra("orderTotalPrice", 0);

        ((TextView) findView(R.id.tv_pay_money)).setText("¥" + String.format("%.2f", orderTotalPrice));
        ((TextView) findView(R.id.tv_pay_order_num)).setText("订单编号: " + orderNum + "\n下单时间: "
                + DateUtils.longToStr(getIntent().getLongExtra("orderCreateDate", 0), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        ListView lv_pay_channel = findView(R.id.lv_pay_channel);
        adapter = new PayChanelAdapter(this);
        User user = UserCache.getInstance().getUser();
        // A missing user or an empty balance string counts as "0". For example, balance "30" with
        // a total of 45.5 gives 30 >= 45.5, which is false, so the adapter is told the wallet
        // cannot be used and is given "30" along with that flag.
        String balance = user == null || TextUtils.isEmpty(user.getBalance()) ? "0" : user.getBalance();
        adapter.setCanUseWallet(Double.parseDouble(balance) >= orderTotalPrice, balance);
        lv_pay_channel.setAdapter(adapter);
        findView(R.id.tv_pay_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pay();
            }
        });
        // The channel request starts after the adapter is attached, so its rows fill a list that
        // is already on screen.
        loadChannels();
    }

    private String url(String path) {
        return getString(R.string.end_point) + path;
    }

    private void loadChannels() {
        showLoading();
        TBY.http().get(url(PAY_CHANNELS), null, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                // A null parse result leaves the adapter's current rows unchanged, and the loading
                // view is already hidden.
                List<PayChennelBean> channels = JSON.parseArray(data, PayChennelBean.class);
                if (channels != null) {
                    adapter.setDatas(channels);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ViewUtils.showToastError(errMsg);
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }

    /**
     * The channel tapped, else the one the server sent checked.
     */
    private String channel() {
        // A row the user tapped wins, because a non-empty getChoosedValue() is returned directly.
        if (!TextUtils.isEmpty(adapter.getChoosedValue())) {
            return adapter.getChoosedValue();
        }
        // Otherwise the first row marked checked is used, in list order. With no rows, or none
        // checked, the empty string comes back and pay() stops with a prompt.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i).checked) {
                return adapter.getItem(i).value;
            }
        }
        return "";
    }

    private void pay() {
        String channel = channel();
        if (TextUtils.isEmpty(channel)) {
            ViewUtils.showToastInfo("请选择支付方式");
            return;
        }
        // The server takes the order number under the key orderNo, filled from the orderNum extra,
        // and takes the channel value as payMethod.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("orderNo", orderNum);
        params.put("payMethod", channel);
        showLoading();
        TBY.http().post(url(PAY), params, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                ViewUtils.showToastSuccess("支付成功");
                // The screen closes only on success. After a failure or a network error it stays
                // open with a toast, so the user can choose again and resubmit.
                finish();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                ViewUtils.showToastError(errMsg);
            }

            @Override
            public void onNetworkError(String e) {
                hideLoading();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        });
    }
}
