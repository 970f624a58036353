/*
 * Resets the pay password in two network calls on a background task. It first fetches an RSA
 * public key for the phone number and encrypts the new password with it. It then sends the phone,
 * the encrypted password and the verification code to the reset call. The outcome is shown as a
 * toast and passed to the view as a boolean.
 */
package com.talrerix.dms.presenter.impl;

import android.text.TextUtils;

import com.talrerix.dms.R;
import com.talrerix.dms.activity.BaseActivity;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RSAEncryptor;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.RefindPayPasswdPresenter;
import com.micky.logger.Logger;

public class RefindPayPasswordPresenterImpl extends BasePresenterImpl implements RefindPayPasswdPresenter {

    private RefindPayPasswdPresenter.RefindPayPasswdView mRefindPasswdView;


    public RefindPayPasswordPresenterImpl(BaseActivity baseActivity, RefindPayPasswdPresenter.RefindPayPasswdView refindPayPasswdView){
        super(baseActivity);
        mRefindPasswdView = refindPayPasswdView;
    }

    @Override
    public void refindPasswd(final String phone, final String password, final String verifyCode) {
        // execute(phone, password, verifyCode) feeds doInBackground by position: strings[0] is the
        // phone, strings[1] the plain password and strings[2] the code, so both orders must stay
        // aligned.
        addDisposable(new BaseAsyncTask<String, Void, String>(mActivity, true) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setLoadingText(R.string.submitting);
            }

            @Override
            protected RxOptional<String> doInBackground(String... strings) {
                RxOptional<String> rxOptional = new RxOptional<>();
                // Default failure text. Only a reset response with a body replaces it, so a failed
                // key fetch, a missing key or any exception leaves this text as the result.
                String result = mActivity.getString(R.string.failed_refind_passwd);
                try {
                    retrofit2.Response<BaseResponse<String>> response = SaleServiceManager
                            .createGsonService(UserService.class).getPublicKey(strings[0], "5").execute();

                    // The reset call is made only when the key response has a body, a status of
                    // exactly "success" and non-empty key data.
                    if (response != null && response.body() != null && "success".equals(response.body().getStatus())
                            && !TextUtils.isEmpty(response.body().getData())) {
                        RSAEncryptor rsaEncryptor = new RSAEncryptor();
                        rsaEncryptor.loadPublicKey(response.body().getData());
                        String mixPass = rsaEncryptor.encryptWithBase64(strings[1]);
                        retrofit2.Response<BaseResponse> resetPayPwdRes = SaleServiceManager
                                .createGsonService(UserService.class).resetPayPwd(strings[0], mixPass, strings[2], null).execute();
                        if (resetPayPwdRes != null && resetPayPwdRes.body() != null){
                            // A positive code becomes the sentinel "success", and any other code
                            // becomes the server message. For example, code 1 gives "success",
                            // while code 0 with message "code expired" gives that text, which
                            // onPostExecute then shows as an error toast.
                            result = resetPayPwdRes.body().getCode() > 0 ? "success" : resetPayPwdRes.body().getMessage();
                        }
                    }
                } catch (Exception e){
                    Logger.e(e, e.getMessage());
                }


                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Any result other than the exact sentinel counts as failure and is itself the
                // toast text.
                boolean requestSuccess = "success".equals(result);
                if (requestSuccess){
                    ViewUtils.showToastSuccess(R.string.change_success);
                } else {
                    ViewUtils.showToastError(result);
                }

                if (mRefindPasswdView != null){
                    mRefindPasswdView.onRefindPasswd(requestSuccess);
                }

            }

            @Override
            protected void doOnError() {
                // Reports failure to the view without showing a toast, unlike the failure branch
                // in onPostExecute.
                if (mRefindPasswdView != null){
                    mRefindPasswdView.onRefindPasswd(false);
                }
            }
        }.execute(phone, password, verifyCode));
    }
}
