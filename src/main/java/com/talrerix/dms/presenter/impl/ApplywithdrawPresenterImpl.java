/*
 * Submits a withdrawal request for a user through the wallet service and hands the server's reply
 * to an Applywithdraw callback. getMyMoney builds a one-off BaseAsyncTask whose doInBackground
 * makes a blocking Retrofit call. The user id, money and password reach it through execute as
 * params[0], params[1] and params[2], and the method arrives through a captured final copy. The
 * reply body goes to applywithdraw.OngetMyMoney, or null goes there on the error path. The task's
 * disposable is registered with addDisposable from the base presenter.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.presenter.ApplywithdrawPresenter;
import com.micky.logger.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class ApplywithdrawPresenterImpl extends BasePresenterImpl implements ApplywithdrawPresenter {


    /**
     * Receiver of every result; when it is null, both callbacks skip it and the result is dropped.
     */
    private Applywithdraw applywithdraw;

    public ApplywithdrawPresenterImpl(Activity activity, Applywithdraw applywithdraw) {
        super(activity);
        this.applywithdraw = applywithdraw;
    }


    @Override
    public void getMyMoney(final String userId,final String money, final String password, int method, final boolean showDialog) {
        // The anonymous task reads method through this final local.
        final int finalMethod = method;
        BaseAsyncTask<String, Double, BaseBean<String>> getMyMoneyTask = new BaseAsyncTask<String, Double, BaseBean<String>>(mActivity, showDialog) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                if (showDialog) {
                    setLoadingText(R.string.loading);
                }
            }

            @Override
            protected RxOptional<BaseBean<String>> doInBackground(String... params) {
                RxOptional<BaseBean<String>> rxOptional = new RxOptional<>();
                try {
                    WalletService walletService = SaleServiceManager.createGsonService(WalletService.class);
                    // The argument order differs from the execute call: the method number goes
                    // second, between the user id (params[0]) and the money (params[1]), with the
                    // password (params[2]) last.
                    Call<BaseBean<String>> httpCall = walletService.applywithdraw(params[0], finalMethod, params[1], params[2]);
                    Response<BaseBean<String>> response = httpCall.execute();
                    // A missing response or body leaves code -1 and no result; otherwise the
                    // server's own code is kept and the whole body becomes the result, whatever
                    // its status.
                    rxOptional.setCode(response != null && response.body() != null ? response.body().getCode() : -1);
                    if (response != null && response.body() != null) {
                        rxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(e, e.getMessage());
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<String> stringRxOptional) {
                super.onPostExecute(stringRxOptional);
                if (applywithdraw != null) {
                    applywithdraw.OngetMyMoney(stringRxOptional);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (applywithdraw != null)
                    applywithdraw.OngetMyMoney(null);
            }
        };
        addDisposable(getMyMoneyTask.execute(userId, money,password));
    }


}
