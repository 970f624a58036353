/*
 * Loads one page of wallet records for the given ids and passes the list to withdrawHistoryView.
 * getHistory builds a BaseAsyncTask whose second argument is showLoading. isWithdrawHistory
 * chooses between the withdrawRecord and detail endpoints of WalletService, and both are called
 * with the ids and page. The ids reach doInBackground through execute(ids) as params[0], and the
 * view receives either the list or null.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.WithdrawHistory;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.WithdrawHistoryPresenter;
import com.micky.logger.Logger;

import java.util.List;

import retrofit2.Response;

/**
 * 提现记录
 */

public class WithdrewHistoryPresenterImpl extends BasePresenterImpl implements WithdrawHistoryPresenter{

    /**
     * Checked for null in both callbacks, so without a view the requests run but nothing is
     * reported.
     */
    private WithdrawHistoryView withdrawHistoryView;
    public WithdrewHistoryPresenterImpl(Activity mActivity, WithdrawHistoryView withdrawHistoryView) {
        super(mActivity);
        this.withdrawHistoryView = withdrawHistoryView;
    }

    @Override
    public void getHistory(String ids, int page, boolean showLoading, boolean isWithdrawHistory) {
        addDisposable(new BaseAsyncTask<String,Void, List<WithdrawHistory>>(mActivity,showLoading){

            @Override
            protected RxOptional<List<WithdrawHistory>> doInBackground(String... params) {
                RxOptional<List<WithdrawHistory>> resultOptional = new RxOptional<>();
                try {
                    // true calls withdrawRecord and false calls detail, with page passed
                    // unchanged. For example, getHistory("7", 2, false, true) runs
                    // withdrawRecord("7", 2) with showLoading false.
                    Response<BaseResponse<List<WithdrawHistory>>> response = isWithdrawHistory ? SaleServiceManager.createGsonService(WalletService.class).withdrawRecord(params[0], page).execute() : SaleServiceManager.createGsonService(WalletService.class).detail(params[0], page).execute();
                    // -1 stands for a missing response or body; otherwise the server's code is
                    // kept.
                    resultOptional.setCode(null != response && null != response.body() ? response.body().getCode() : -1);
                    // Only a "success" status sets the result; on any other status the RxOptional
                    // has no result but still keeps the code.
                    if (null != response && null != response.body() && "success".equals(response.body().getStatus())) {
                        resultOptional.setResult(response.body().getData());
                    }
                } catch (Exception e) {
                    Logger.e(e,e.getMessage());
                }
                return resultOptional;
            }
            @Override
            protected void onPostExecute(List<WithdrawHistory> data) {
                super.onPostExecute(data);
                if (null != withdrawHistoryView) {
                    withdrawHistoryView.getHistory(data);
                }
            }

            @Override
            protected void doOnError() {
                if (null != withdrawHistoryView) {
                    // On the error path the view gets null rather than an empty list.
                    withdrawHistoryView.getHistory(null);
                }
            }

        }.execute(ids));
    }
}
