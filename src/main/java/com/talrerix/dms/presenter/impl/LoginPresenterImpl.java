/*
 * Signs a user in by one of two routes: phone and password, or the cached user's loginToken. Both
 * routes share one LoginTask and differ only in which UserService call they make. The task judges
 * the body by code 1 plus non-null data. On success it stores the session through saveSession;
 * otherwise it shows the server's message or a connection error toast. It then tells the view true
 * or false. saveSession is public and static, so it can also be called without a presenter. Each
 * task is registered with addDisposable, so the base onDestroy clears it.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.Constants;
import com.talrerix.dms.common.utils.IMHelper;
import com.talrerix.dms.common.utils.RSAEncryptor;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.LoginPresenter;
import com.hyphenate.chat.ChatClient;
import com.hyphenate.helpdesk.callback.Callback;
import com.micky.logger.Logger;

import cn.jpush.android.api.JPushInterface;
import retrofit2.Response;

/**
 * 登录: phone and password, or the saved loginToken. A good answer is kept as the session (SP
 * "token", TokenManager, UserCache) before the view hears of it; a refused one shows the server's
 * message.
 */
public class LoginPresenterImpl extends BasePresenterImpl implements LoginPresenter {

    private LoginPresenter.LoginView mLoginView;

    public LoginPresenterImpl(Activity activity, LoginPresenter.LoginView loginView) {
        super(activity);
        mLoginView = loginView;
    }

    @Override
    public void login(String phone, String password) {
        // Read on the calling thread before the task starts and captured as final, so the
        // background call sends the registration id as it was when login was called.
        final String msgClientId = JPushInterface.getRegistrationID(mActivity);
        addDisposable(new LoginTask() {
            @Override
            protected Response<BaseResponse<User>> call(String... params) throws Exception {
                // params[0] and params[1] are phone and password, in the order passed to execute.
                return SaleServiceManager.createGsonService(UserService.class)
                        .login(params[0], params[1], msgClientId).execute();
            }
        }.execute(phone, password));
    }

    /**
     * Signs in again with the loginToken of the cached user; without one the view hears false.
     */
    @Override
    public void autoLogin() {
        User user = UserCache.getInstance().getUser();
        // Returns before any request is made: no task, no loading indicator and no toast, only the
        // false callback.
        if (user == null || TextUtils.isEmpty(user.getLoginToken())) {
            if (mLoginView != null) {
                mLoginView.onLogin(false);
            }
            return;
        }
        addDisposable(new LoginTask() {
            @Override
            protected Response<BaseResponse<User>> call(String... params) throws Exception {
                return SaleServiceManager.createGsonService(UserService.class).autoLogin(params[0]).execute();
            }
        }.execute(user.getLoginToken()));
    }

    /**
     * Subclasses supply only call; everything after the response is shared, so both login routes
     * store the session and report to the view the same way. As an inner class it reads mActivity
     * and mLoginView from the enclosing presenter.
     */
    private abstract class LoginTask extends BaseAsyncTask<String, Void, BaseResponse<User>> {

        LoginTask() {
            super(mActivity, true);
        }

        protected abstract Response<BaseResponse<User>> call(String... params) throws Exception;

        @Override
        protected RxOptional<BaseResponse<User>> doInBackground(String... params) {
            RxOptional<BaseResponse<User>> rxOptional = new RxOptional<>();
            try {
                Response<BaseResponse<User>> response = call(params);
                // When the response is null or the call throws, no result is set on rxOptional at
                // all. The other presenters set null explicitly instead.
                if (response != null) {
                    rxOptional.setResult(response.body());
                }
            } catch (Exception e) {
                Logger.e(e, e.getMessage());
            }
            return rxOptional;
        }

        @Override
        protected void onPostExecute(BaseResponse<User> response) {
            super.onPostExecute(response);
            // Login is judged by code == 1 rather than by a "success" status. A body with code 1
            // but no data still counts as a failure.
            boolean success = response != null && response.getCode() == 1 && response.getData() != null;
            if (success) {
                // Runs before onLogin, so the token and user are already stored when the view
                // reacts to success.
                saveSession(response.getData());
            } else {
                // Example: a null response, or one with an empty message, shows the
                // connect_server_failed text. Any non-empty server message is shown as it is.
                ViewUtils.showToastError(response == null || TextUtils.isEmpty(response.getMessage())
                        ? mActivity.getString(R.string.connect_server_failed) : response.getMessage());
            }
            if (mLoginView != null) {
                mLoginView.onLogin(success);
            }
        }

        @Override
        protected void doOnError() {
            super.doOnError();
            ViewUtils.showToastError(R.string.connect_server_failed);
            if (mLoginView != null) {
                mLoginView.onLogin(false);
            }
        }
    }

    /**
     * Kept as the WeChat login keeps it: the token in SP and TokenManager, the user (without the
     * token) in UserCache; then the chat login in the background. BindPhoneActivity keeps the
     * session of a phone that already had an account the same way.
     */
    public static void saveSession(final User user) {
        // user must be non-null. Only a user carrying a loginToken gets a login time stored, as
        // the current milliseconds turned into a string.
        if (!TextUtils.isEmpty(user.getLoginToken())) {
            SPUtils.putObject("key_login_time", String.valueOf(System.currentTimeMillis()));
        }
        SPUtils.putObject("token", user.getToken());
        TokenManager.getInstance().setToken(user.getToken());
        // Cleared after the token is copied to SP and TokenManager and before caching, so the user
        // held by UserCache no longer carries it.
        user.setToken("");
        UserCache.getInstance().setUser(user);
        UserCache.getInstance().setAccount(user.getCellphone());
        // Runs on the shared executor, so the RSA decryption and the chat login stay off the
        // caller's thread. saveSession returns without waiting for them.
        Constants.sExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    RSAEncryptor encryptor = new RSAEncryptor();
                    encryptor.loadPrivateKey(user.getPrivateKey());
                    // impwd is decrypted with the private key from the same user object. A failure
                    // here is caught below and only logged, and the app login stays in place.
                    String pwd = encryptor.decryptWithBase64(user.getImpwd());
                    ChatClient.getInstance().login(user.getImuser(), pwd, new Callback() {
                        @Override
                        public void onSuccess() {
                            // The message listener is added only after the chat login succeeds; an
                            // error is only logged.
                            IMHelper.getInstance().addMessageListener();
                        }

                        @Override
                        public void onError(int code, String error) {
                            Logger.e(error);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }
                    });
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
            }
        });
    }
}
