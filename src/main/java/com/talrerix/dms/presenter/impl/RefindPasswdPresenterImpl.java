/*
 * Resets the login password in one BaseAsyncTask that sends phone, new password and SMS code to
 * UserService.resetPwd. The background step reduces the answer to a single string: "success", or
 * the error text to show. The UI step turns that string into a toast and a true or false callback
 * to the view. The task is registered with addDisposable, so the base onDestroy clears it.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.RefindPasswdPresenter;
import com.micky.logger.Logger;

/**
 * Resets the login password with the phone and its SMS code. The pay password is reset by
 * RefindPayPasswordPresenterImpl.
 */
public class RefindPasswdPresenterImpl extends BasePresenterImpl implements RefindPasswdPresenter {

    private RefindPasswdPresenter.RefindPasswdView mRefindPasswdView;

    public RefindPasswdPresenterImpl(Activity activity, RefindPasswdPresenter.RefindPasswdView refindPasswdView) {
        super(activity);
        mRefindPasswdView = refindPasswdView;
    }

    @Override
    public void refindPasswd(String phone, String password, String code) {
        addDisposable(new BaseAsyncTask<String, Void, String>(mActivity, true) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Sets the submitting text for this request's loading indicator, after the base
                // class's own pre-execute step.
                setLoadingText(R.string.submitting);
            }

            @Override
            protected RxOptional<String> doInBackground(String... strings) {
                RxOptional<String> rxOptional = new RxOptional<>();
                // "success", or the text to show as the error.
                String result = mActivity.getString(R.string.failed_refind_passwd);
                try {
                    retrofit2.Response<BaseResponse<String>> response = SaleServiceManager
                            .createGsonService(UserService.class).resetPwd(strings[0], strings[1], strings[2]).execute();
                    if (response != null && response.body() != null) {
                        // A refused request yields the server's message, which may be null.
                        // onPostExecute then falls back to the failed_refind_passwd text.
                        result = "success".equals(response.body().getStatus()) ? "success" : response.body().getMessage();
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Success is only the exact literal set in the background step; any other string
                // is treated as error text to show.
                boolean requestSuccess = "success".equals(result);
                if (requestSuccess) {
                    ViewUtils.showToastSuccess(R.string.change_success);
                } else {
                    ViewUtils.showToastError(result == null ? mActivity.getString(R.string.failed_refind_passwd) : result);
                }
                if (mRefindPasswdView != null) {
                    mRefindPasswdView.onRefindPasswd(requestSuccess);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                // Shows the same failed_refind_passwd text used as the fallback, and the view gets
                // false just as for a refused reset.
                ViewUtils.showToastError(R.string.failed_refind_passwd);
                if (mRefindPasswdView != null) {
                    mRefindPasswdView.onRefindPasswd(false);
                }
            }
        }.execute(phone, password, code));
    }
}
