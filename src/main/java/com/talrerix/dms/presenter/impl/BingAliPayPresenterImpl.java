/*
 * Binds an Alipay account and fetches Alipay-related info text, each through a wallet service call
 * in its own BaseAsyncTask with the loading flag on. Both tasks follow the same pattern: a
 * blocking Retrofit call, then the body's code copied into the RxOptional, or -1 when there is no
 * response or body. The body is kept as the result only when its status is "success". Binding
 * results go to BingAliPayView.result2 and info results to result. Each error path passes null to
 * the same method as its success path.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.AliBean;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.presenter.BingAliPayPresenter;
import com.micky.logger.Logger;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class BingAliPayPresenterImpl extends BasePresenterImpl implements BingAliPayPresenter {
    /**
     * Target of both tasks' callbacks; every callback checks it for null first and drops the
     * result when it is missing.
     */
    private BingAliPayView bingAliPayView;

    public BingAliPayPresenterImpl(Activity activity, BingAliPayView bingAliPayView) {
        super(activity);
        this.bingAliPayView = bingAliPayView;
    }


    @Override
    public void getBingAli(String alipayAccount, String alipayName) {
        BaseAsyncTask<String, Void, BaseBean<AliBean>> task = new BaseAsyncTask<String, Void, BaseBean<AliBean>>(mActivity, true) {
            @Override
            protected RxOptional<BaseBean<AliBean>> doInBackground(String... params) {
                RxOptional<BaseBean<AliBean>> rxOptional = new RxOptional<>();
                try {
                    WalletService walletService = SaleServiceManager.createGsonService(WalletService.class);
                    // bindAlipay gets the account first and the name second, matching the execute
                    // call at the end of this method.
                    Call<BaseBean<AliBean>> httpCall = walletService.bindAlipay(params[0], params[1]);
                    Response<BaseBean<AliBean>> response = httpCall.execute();
                    rxOptional.setCode(response != null && response.body() != null ? response.body().getCode() : -1);
                    // A reply whose status is not "success" still sets the server's code but
                    // leaves the result unset.
                    if (response != null && response.body() != null && response.body().getStatus().equals("success")) {
                        rxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    // An I/O failure is printed and logged, and the RxOptional is returned with
                    // neither code nor result.
                    e.printStackTrace();
                    Logger.e(e, e.getMessage());
                }
                return rxOptional;
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (bingAliPayView != null) {
                    bingAliPayView.result2(null);
                }
            }

            @Override
            protected void onPostExecute(BaseBean<AliBean> rxOptional) {
                super.onPostExecute(rxOptional);
                if (bingAliPayView != null)
                    bingAliPayView.result2(rxOptional);
            }
        };
        addDisposable(task.execute(alipayAccount, alipayName));
    }

    @Override
    public void getAliMsg() {
        BaseAsyncTask<String, Void, BaseBean<String>> task = new BaseAsyncTask<String, Void, BaseBean<String>>(mActivity, true) {
            @Override
            protected RxOptional<BaseBean<String>> doInBackground(String... params) {
                RxOptional<BaseBean<String>> rxOptional = new RxOptional<>();
                try {
                    WalletService walletService = SaleServiceManager.createGsonService(WalletService.class);
                    Call<BaseBean<String>> httpCall = walletService.getInfoStr("");
                    Response<BaseBean<String>> response = httpCall.execute();
                    rxOptional.setCode(response != null && response.body() != null ? response.body().getCode() : -1);
                    // This uses the same success filter as the binding task; only the view method
                    // differs, result instead of result2.
                    if (response != null && response.body() != null && response.body().getStatus().equals("success")) {
                        rxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(e, e.getMessage());
                }
                return rxOptional;
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (bingAliPayView != null) {
                    // The info failure is reported through result, the same method used for
                    // success, so the view sees null here.
                    bingAliPayView.result(null);
                }
            }

            @Override
            protected void onPostExecute(BaseBean<String> rxOptional) {
                super.onPostExecute(rxOptional);
                if (bingAliPayView != null)
                    bingAliPayView.result(rxOptional);
            }
        };
        addDisposable(task.execute());
    }
}
