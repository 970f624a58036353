/*
 * Runs two background requests for the registration screen and reports each outcome to the
 * RegisterView. register sends phone, password, code and invite code to UserService.register. It
 * reduces the reply to a success flag, and on failure shows a toast with the server's message or a
 * connection-failure text. getUserByInviteCode asks the server whose code was entered and hands
 * the view a name or null. Both tasks are handed to addDisposable, and each calls the view only
 * when it is non-null.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.RegisterPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * 注册: registers a phone account and looks up whose invite code was entered.
 */
public class RegisterPresenterImpl extends BasePresenterImpl implements RegisterPresenter {

    /**
     * Receives every result. It may be null, in which case results are dropped after any toast is
     * shown.
     */
    private RegisterPresenter.RegisterView mRegisterView;

    public RegisterPresenterImpl(Activity activity, RegisterPresenter.RegisterView registerView) {
        super(activity);
        mRegisterView = registerView;
    }

    @Override
    public void register(String phone, String password, String code, String inviteCode) {
        // Parameters are passed by position: params[0..3] in doInBackground are phone, password,
        // code and inviteCode, in the order given to execute below.
        addDisposable(new BaseAsyncTask<String, Void, String>(mActivity, true) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setLoadingText(R.string.submitting);
            }

            @Override
            protected RxOptional<String> doInBackground(String... params) {
                RxOptional<String> rxOptional = new RxOptional<>();
                // "success", or the text to show as the error.
                String result = mActivity.getString(R.string.connect_server_failed);
                try {
                    Response<BaseResponse<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .register(params[0], params[1], params[2], params[3]).execute();
                    // A missing response or body keeps the connection-failure text, so the user
                    // sees that text and the view gets false.
                    if (response != null && response.body() != null) {
                        // Only status "success" maps to the marker; any other status yields the
                        // server's message, which may be null. For example, status "fail" with
                        // message "code expired" gives "code expired", a toast with that text and
                        // onRegister(false).
                        result = "success".equals(response.body().getStatus()) ? "success" : response.body().getMessage();
                    }
                } catch (Exception e) {
                    // Exceptions are logged and leave the default failure text in place instead of
                    // propagating.
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // Success is recognised by the same literal marker that doInBackground stores.
                boolean success = "success".equals(result);
                if (!success) {
                    // A null result comes from a failing reply with no message, and is replaced by
                    // the connection-failure text.
                    ViewUtils.showToastError(result == null ? mActivity.getString(R.string.connect_server_failed) : result);
                }
                if (mRegisterView != null) {
                    mRegisterView.onRegister(success);
                }
            }

            // On the task's error path the user gets the generic failure toast and the view is
            // told registration failed, so it still gets an answer.
            @Override
            protected void doOnError() {
                super.doOnError();
                ViewUtils.showToastError(R.string.connect_server_failed);
                if (mRegisterView != null) {
                    mRegisterView.onRegister(false);
                }
            }
        }.execute(phone, password, code, inviteCode));
    }

    /**
     * The view gets the inviter's name, or null when the code matches nobody.
     */
    @Override
    public void getUserByInviteCode(String inviteCode) {
        addDisposable(new BaseAsyncTask<String, Void, String>(mActivity, true) {
            @Override
            protected RxOptional<String> doInBackground(String... params) {
                RxOptional<String> rxOptional = new RxOptional<>();
                String result = null;
                try {
                    Response<BaseResponse<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .getUserByInviteCode(params[0]).execute();
                    // All four checks must pass. An empty data string is treated like no match, so
                    // the view only receives a non-empty name or null.
                    if (response != null && response.body() != null && "success".equals(response.body().getStatus())
                            && !TextUtils.isEmpty(response.body().getData())) {
                        result = response.body().getData();
                    }
                } catch (Exception e) {
                    // Failures are only logged; the result stays null, which the view sees as no
                    // inviter found.
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(String name) {
                super.onPostExecute(name);
                if (mRegisterView != null) {
                    mRegisterView.onGetUserByInviteCode(name);
                }
            }

            // Unlike register, no toast is shown here; the view just receives null, as for an
            // unknown code.
            @Override
            protected void doOnError() {
                super.doOnError();
                if (mRegisterView != null) {
                    mRegisterView.onGetUserByInviteCode(null);
                }
            }
        }.execute(inviteCode));
    }
}
