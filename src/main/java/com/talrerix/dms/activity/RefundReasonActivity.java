/*
 * Adds one radio button per entry of the refund_reasons array. On submit it posts the checked
 * reason, an optional note, the order id, the order's year and month, and the type to refundOrder.
 * Success shows a toast, posts to the RxBus, sets result code 1 and finishes. Failures keep the
 * screen open with a toast.
 */
package com.talrerix.dms.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.talrerix.dms.R;
import com.talrerix.dms.common.DataCallBack;
import com.talrerix.dms.common.utils.DateUtils;
import com.talrerix.dms.common.utils.TBY;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.common.utils.rxbus.RxBus;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请退款: pick a reason, add a note, and send the refund request of the order (extras orderId,
 * orderCreateTime, type). Result code 1 tells the caller the request went through.
 */
public class RefundReasonActivity extends BaseActivity implements View.OnClickListener {

    private RadioGroup mRgReason;
    private EditText mEtRemark;
    private String mOrderId;
    private long mOrderCreateTime;
    private int mType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_reason);
        initToolBar();
        setTitle(R.string.refund_reason_title);

        mOrderId = getIntent().getStringExtra("orderId");
        mOrderCreateTime = getIntent().getLongExtra("orderCreateTime", 0);
        // Defaults to 1 when the caller passes no type; it is sent as a decimal string.
        mType = getIntent().getIntExtra("type", 1);

        mRgReason = findView(R.id.rg_refund_reason);
        mEtRemark = findView(R.id.et_refund_remark);
        String[] reasons = getResources().getStringArray(R.array.refund_reasons);
        for (String reason : reasons) {
            RadioButton button = new RadioButton(this);
            // Each added button needs its own id, because RadioGroup tracks the single checked
            // button by id and getCheckedRadioButtonId returns it.
            button.setId(View.generateViewId());
            button.setText(reason);
            mRgReason.addView(button);
        }
        findViewById(R.id.btn_refund_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // With nothing checked the group returns -1. findViewById finds no view for that id and
        // returns null, which leads to the prompt.
        RadioButton checked = findViewById(mRgReason.getCheckedRadioButtonId());
        if (checked == null) {
            ViewUtils.showToastError(R.string.refund_reason_empty);
            return;
        }
        String reason = checked.getText().toString();
        String remark = mEtRemark.getText().toString().trim();
        Map<String, String> params = new HashMap<>();
        params.put("orderId", mOrderId);
        // The yyyyMM pattern keeps only the year and month as six digits. A missing extra gives 0
        // and formats the epoch in the device time zone.
        params.put("orderDate", DateUtils.longToStr(mOrderCreateTime, new SimpleDateFormat("yyyyMM")));
        params.put("type", String.valueOf(mType));
        // The note is trimmed, so spaces alone count as blank. It is joined with a full-width
        // colon: reason "R" and note "N" give "R：N", and a blank note sends "R" alone.
        params.put("reason", TextUtils.isEmpty(remark) ? reason : reason + "：" + remark);
        showLoading();
        TBY.http().post(getString(R.string.end_point) + "c/api/my/refundOrder", params, new DataCallBack() {
            @Override
            public void onSuccess(String data) {
                hideLoading();
                ViewUtils.showToastSuccess(R.string.success_refund_order);
                // Posts the integer 5 to the default RxBus before the result is set and the screen
                // finishes.
                RxBus.getDefault().post(5);
                setResult(1);
                finish();
            }

            @Override
            public void onFailed(String errMsg) {
                hideLoading();
                // An empty server message falls back to the failed_refund_order string, and a
                // network error always shows that string.
                ViewUtils.showToastError(TextUtils.isEmpty(errMsg) ? getString(R.string.failed_refund_order) : errMsg);
            }

            @Override
            public void onNetworkError(String errMsg) {
                hideLoading();
                ViewUtils.showToastError(R.string.failed_refund_order);
            }
        });
    }
}
