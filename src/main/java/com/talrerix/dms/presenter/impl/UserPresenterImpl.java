/*
 * Fetches an upload token from UserService in a background task and passes it to the UserView.
 * When the view is non-null, each shown path ends in one onLoadToken call: with the server's data
 * on a "success" status, otherwise with null.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.UserPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

public class UserPresenterImpl extends BasePresenterImpl implements UserPresenter {

    private UserPresenter.UserView mUserView;

    public UserPresenterImpl(Activity activity, UserPresenter.UserView userView) {
        super(activity);
        mUserView = userView;
    }

    /**
     * The view gets the Qiniu upload token, or null when none came back.
     */
    @Override
    public void loadToken() {
        // execute is called with no arguments, so doInBackground does not read params.
        addDisposable(new BaseAsyncTask<String, Void, String>(mActivity, false) {
            @Override
            protected RxOptional<String> doInBackground(String... params) {
                RxOptional<String> rxOptional = new RxOptional<>();
                String token = null;
                try {
                    Response<BaseResponse<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .getQiniuToken().execute();
                    // Unlike the invite-code lookup, an empty data string is passed on as it is;
                    // only a non-success status, a missing body or an exception gives null.
                    if (response != null && response.body() != null && "success".equals(response.body().getStatus())) {
                        token = response.body().getData();
                    }
                } catch (Exception e) {
                    // The exception is only logged; token stays null.
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(token);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(String token) {
                super.onPostExecute(token);
                if (mUserView != null) {
                    mUserView.onLoadToken(token);
                }
            }

            @Override
            protected void doOnError() {
                // On the task's error path the view gets null, the same signal as a failed
                // request.
                super.doOnError();
                if (mUserView != null) {
                    mUserView.onLoadToken(null);
                }
            }
        }.execute());
    }
}
