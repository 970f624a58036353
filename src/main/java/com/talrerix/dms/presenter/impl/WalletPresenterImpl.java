/*
 * Loads the wallet balance for the cached user and passes it to mWalletView. getMyMoney runs a
 * BaseAsyncTask created with false as its second argument. Its background step first calls
 * getUser, which refreshes the cached User from the profile endpoint and saves it with SPUtils.
 * Only when that yields a user does it query WalletService. The response code, or -1 when there is
 * no body, is stored on the RxOptional beside the result, and the view then receives either the
 * Money or null.
 */
package com.talrerix.dms.presenter.impl;

import com.talrerix.dms.activity.BaseActivity;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.SPUtils;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Money;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.WalletPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * 我的钱包
 */

public class WalletPresenterImpl extends BasePresenterImpl implements WalletPresenter {
    private WalletPresenter.WalletView mWalletView;

    public WalletPresenterImpl(BaseActivity activity, WalletPresenter.WalletView walletView) {
        super(activity);
        mWalletView = walletView;
    }

    @Override
    public void getMyMoney() {
        addDisposable(new BaseAsyncTask<String, Void, Money>(mActivity, false) {
            @Override
            protected RxOptional<Money> doInBackground(String... strings) {
                RxOptional<Money> resultOptional = new RxOptional<>();
                Money result = null;
                try {
                    // getUser makes its own blocking request and updates the cache as a side
                    // effect. If it returns null, the money request is skipped and result stays
                    // null.
                    if (getUser() != null) {
                        Response<BaseResponse<Money>> response = SaleServiceManager.createGsonService(WalletService.class).getMyMoney(UserCache.getInstance().getUser().getIds()).execute();
                        // -1 marks a missing response or body.
                        resultOptional.setCode(null != response && null != response.body() ? response.body().getCode() : -1);
                        if (null != response && null != response.body() && "success".equals(response.body().getStatus())) {
                            result = response.body().getData();
                        }
                    }
                } catch (Exception e) {
                    // Any exception, including one from the user lookup, ends here and leaves
                    // result null.
                    Logger.e(e, e.getMessage());
                }
                // setResult is called even when result is null, so a failed lookup still yields an
                // RxOptional that carries a null result.
                resultOptional.setResult(result);
                return resultOptional;
            }

            @Override
            protected void onPostExecute(Money data) {
                super.onPostExecute(data);
                if (null != mWalletView) {
                    mWalletView.onGetMyMoney(data);
                }
            }

            @Override
            protected void doOnError() {
                // On the error path the view is given null instead of a Money value.
                if (null != mWalletView) {
                    mWalletView.onGetMyMoney(null);
                }
            }
        }.execute());
    }

    /**
     * Runs synchronously on the caller's thread, so it belongs in background work such as
     * doInBackground. It returns the server's User, or null when the request throws, the status is
     * not "success", or the data is null.
     */
    private User getUser() {
        User user = null;
        try {
            Response<BaseResponse<User>> response = SaleServiceManager.createGsonService(UserService.class).getMyInfo(UserCache.getInstance().getUser().getIds()).execute();
            if (null != response && null != response.body() && "success".equals(response.body().getStatus())) {
                user = response.body().getData();
                if (user != null) {
                    // The fresh fields are copied onto the existing cached instance instead of
                    // replacing it. Any field not copied here, such as ids, keeps its cached
                    // value.
                    User u = UserCache.getInstance().getUser();
                    u.setNick(user.getNick());
                    u.setCellphone(user.getCellphone());
                    u.setBalance(user.getBalance());
                    u.setEmail(user.getEmail());
                    u.setMyqrcode(user.getMyqrcode());
                    u.setPhoto(user.getPhoto());
                    u.setLastlogindate(user.getLastlogindate());
                    u.setIdcard(user.getIdcard());
                    u.setIdcardimg(user.getIdcardimg());
                    u.setIdcardstatus(user.getIdcardstatus());
                    u.setWx_account(user.getWx_account());
                    // Writes the updated cached user through SPUtils under the key "key_user".
                    SPUtils.putObject("key_user", u);
                }
            }
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
        }
        return user;
    }
}
