/*
 * The constructor makes the instance the button's click listener. A click with a non-empty phone
 * disables the button and runs a BaseAsyncTask whose background step calls sendSmsCode and wraps
 * the response body in an RxOptional. A response with code 1 starts a 60-second CountDownTimer,
 * which relabels the button each second and enables it again at the end. Any other outcome enables
 * the button at once and shows an error toast. The task and the timer are kept in fields so that
 * release can stop both.
 */
package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talrerix.dms.R;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.micky.logger.Logger;

import io.reactivex.disposables.Disposable;
import retrofit2.Response;

/**
 * The "get code" button of the phone forms (login password reset, bind phone, register): a click
 * asks the server to send an SMS code to the phone typed in, then the button counts down 60 s.
 */
public class SmsCodeSender implements View.OnClickListener {

    private final Activity mActivity;
    private final EditText mEtPhone;
    private final TextView mBtnCode;
    private Disposable mTask;
    private CountDownTimer mTimer;

    public SmsCodeSender(Activity activity, EditText etPhone, TextView btnCode) {
        mActivity = activity;
        mEtPhone = etPhone;
        mBtnCode = btnCode;
        mBtnCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ViewUtils.showToastError(R.string.input_tip_phone);
            return;
        }
        // Disabled before the request so that repeated clicks cannot send a second code. Every
        // failure path below enables it again, and on success it stays off until the countdown
        // ends.
        mBtnCode.setEnabled(false);
        mTask = new BaseAsyncTask<String, Void, BaseResponse<String>>(mActivity, true) {
            @Override
            protected RxOptional<BaseResponse<String>> doInBackground(String... params) {
                RxOptional<BaseResponse<String>> rxOptional = new RxOptional<>();
                try {
                    // execute blocks until the answer arrives. An exception is only logged and
                    // leaves the RxOptional's result null, which onPostExecute treats as a failed
                    // connection.
                    Response<BaseResponse<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .sendSmsCode(params[0]).execute();
                    rxOptional.setResult(response.body());
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseResponse<String> response) {
                super.onPostExecute(response);
                // Only code 1 counts as sent. A non-null response with any other code shows the
                // server's own message instead of the generic one.
                if (response != null && response.getCode() == 1) {
                    ViewUtils.showToastSuccess(R.string.sms_code_sent);
                    countDown();
                } else {
                    mBtnCode.setEnabled(true);
                    ViewUtils.showToastError(response == null ? mActivity.getString(R.string.connect_server_failed)
                            : response.getMessage());
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                mBtnCode.setEnabled(true);
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        }.execute(phone);
    }

    private void countDown() {
        // Runs 60000 ms with a tick every 1000 ms. millisUntilFinished / 1000 truncates to whole
        // seconds, so 59500 shows as 59.
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnCode.setText(mActivity.getString(R.string.sms_code_wait, millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                mBtnCode.setEnabled(true);
                mBtnCode.setText(R.string.get_sms_code);
            }
        }.start();
    }

    /**
     * Stops the request and the countdown; called from the screen's onDestroy.
     */
    public void release() {
        // Both fields stay null until a click or a successful send, hence the null checks before
        // disposing and cancelling.
        if (mTask != null) {
            mTask.dispose();
        }
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
