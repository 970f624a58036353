/*
 * Asks the wallet service whether a withdrawal is allowed and passes the answer to a view.
 * isWithdraw builds a one-off BaseAsyncTask whose background step runs the preCheck call
 * synchronously and packs the reply into an RxOptional. The success callback hands the bean to the
 * view, while the error callback hands it null, so the view learns both outcomes through its one
 * result method. The value returned by execute is registered through addDisposable.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.WithBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.presenter.IsWithdrawPresenter;
import com.micky.logger.Logger;

import java.io.IOException;

import retrofit2.Response;

/**
 * 调用接口是否可以提现
 */

public class IsWithdrawPresenterImpl extends BasePresenterImpl implements IsWithdrawPresenter {
    /**
     * Receives the outcome; when null, both callbacks drop the result.
     */
    IsWithDrawView isWithDrawView;

    public IsWithdrawPresenterImpl(Activity activity, IsWithDrawView isWithDrawView) {
        super(activity);
        this.isWithDrawView = isWithDrawView;
    }

    @Override
    public void isWithdraw() {
        BaseAsyncTask<String, Void, BaseBean<WithBean>> task = new BaseAsyncTask<String, Void, BaseBean<WithBean>>(mActivity, true) {

            @Override
            protected RxOptional<BaseBean<WithBean>> doInBackground(String... params) {
                RxOptional<BaseBean<WithBean>> optional = new RxOptional<>();
                try {
                    Response<BaseBean<WithBean>> response = SaleServiceManager
                            .createGsonService(WalletService.class)
                            .preCheck("")
                            .execute();
                    // The server's code is kept even for replies that did not succeed, and -1
                    // marks a missing response or body. For example, a body with code 200 and
                    // status "fail" stores code 200 but sets no result.
                    optional.setCode((response != null && response.body()!= null) ? response.body().getCode() : -1);
                    if (response != null && response.body() != null && response.body().getStatus().equals("success")) {
                        optional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    // After a network failure the optional is returned with neither code nor
                    // result set.
                    Logger.e(e, e.getMessage());

                }
                return optional;
            }

            @Override
            protected void onPostExecute(BaseBean<WithBean> withBean) {
                super.onPostExecute(withBean);
                if (isWithDrawView != null) {
                    isWithDrawView.result(withBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (isWithDrawView != null){
                    isWithDrawView.result(null);
                }
            }
        };
        addDisposable(task.execute());
    }
}
