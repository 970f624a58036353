/*
 * Fetches the current user's total sales and upgrade information over the network and hands each
 * result to the view held in userSaleView. Each method builds a BaseAsyncTask that runs a blocking
 * Retrofit call in doInBackground, wraps the response body in an RxOptional, and reports to the
 * view from onPostExecute or doOnError. Each task is registered through addDisposable from
 * BasePresenterImpl. Both tasks pass true as the second constructor argument, and the user cached
 * in UserCache supplies the ids for the sales query.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.UserSalePresenter;

import java.io.IOException;

import retrofit2.Response;

/**
 * 总销售额
 */

public class UserSalePreSenterImpl extends BasePresenterImpl implements UserSalePresenter {
    /**
     * May be null; every callback checks it before use, so a presenter built without a view still
     * runs its requests but reports nothing.
     */
    private UserSaleView userSaleView;

    public UserSalePreSenterImpl(Activity mActivity, UserSaleView userSaleView) {
        super(mActivity);
        this.userSaleView = userSaleView;
    }

    @Override
    public void getTotalUserSale() {
        // The task returned by execute() is handed to addDisposable, which ties it to the
        // presenter's disposable bookkeeping.
        addDisposable(new BaseAsyncTask<String, Void, BaseResponse<Double>>(mActivity, true) {
            @Override
            protected RxOptional<BaseResponse<Double>> doInBackground(String... params) {
                RxOptional<BaseResponse<Double>> resultOptional = new RxOptional<>();
                try {
                    // execute() blocks the background thread. The ids come from the user cached in
                    // UserCache, so a user must be cached before this runs.
                    Response<BaseResponse<Double>> response = SaleServiceManager.createGsonService(UserService.class).getTotalUserSale(UserCache.getInstance().getUser().getIds()).execute();
                    // Only a non-null body whose status equals "success" is kept; any other reply
                    // leaves the RxOptional without a result.
                    if (null != response && null != response.body() && "success".equals(response.body().getStatus())) {
                        resultOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    // An IOException is only printed, and the empty RxOptional is then returned
                    // just as for a failed status.
                    e.printStackTrace();
                }
                return resultOptional;
            }

            @Override
            protected void onPostExecute(BaseResponse<Double> baseResponse) {
                super.onPostExecute(baseResponse);
                if (null != userSaleView) {
                    // The view receives only the Double data field, not the whole response.
                    userSaleView.TotalUserSale(baseResponse.getData());
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (null != userSaleView) {
                    // On the error path the view is given 0.00 as the total, so it still receives
                    // a number.
                    userSaleView.TotalUserSale(0.00);
                }
            }
        }.execute());
    }

    @Override
    public void upgrade() {
        addDisposable(new BaseAsyncTask<String, Void, BaseResponse<String>>(mActivity, true
        ) {
            @Override
            protected RxOptional<BaseResponse<String>> doInBackground(String... params) {
                RxOptional<BaseResponse<String>> resultOptional = new RxOptional<>();
                try {
                    Response<BaseResponse<String>> response= SaleServiceManager.createGsonService(UserService.class).upgrade().execute();
                    // Unlike the sales query, no status is checked here: any non-null body is
                    // passed on, so the view must inspect the status itself.
                    if (null != response && null != response.body()) {
                        resultOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return resultOptional;
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (null != userSaleView) {
                    // The view is given null when the task takes its error path.
                    userSaleView.getUpgrade(null);
                }
            }

            @Override
            protected void onPostExecute(BaseResponse<String> baseResponse) {
                super.onPostExecute(baseResponse);
                if (null != userSaleView) {
                    userSaleView.getUpgrade(baseResponse);
                }
            }


        }.execute());
    }
}
