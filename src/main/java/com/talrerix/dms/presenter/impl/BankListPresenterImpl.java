/*
 * Fetches the bank entries tied to the cached user from the wallet service and passes them to a
 * BankListView. loadBankList runs a BaseAsyncTask with its loading flag set to true. Its
 * doInBackground reads the ids from UserCache's current user, so a user must be cached before the
 * call. Only a body whose status equals "success" yields its data list. onPostExecute turns a null
 * list into an empty one, while doOnError passes null.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.Bank;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.BankListPresenter;
import com.micky.logger.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class BankListPresenterImpl extends BasePresenterImpl implements BankListPresenter {

    BankListView listView;

    public BankListPresenterImpl(Activity context, BankListView listView) {
        super(context);
        this.listView = listView;
    }

    @Override
    public void loadBankList() {
        BaseAsyncTask<String, Void, List<Bank>> task = new BaseAsyncTask<String, Void, List<Bank>>(mActivity, true) {
            @Override
            protected RxOptional<List<Bank>> doInBackground(String... params) {
                RxOptional<List<Bank>> rxOptional = new RxOptional<>();
                try {
                    WalletService service = SaleServiceManager.createGsonService(WalletService.class);
                    // The request takes no execute params; its only input is the cached user's
                    // ids.
                    Call<BaseResponse<List<Bank>>> httpCall = service.getBankList(UserCache.getInstance().getUser().getIds());
                    Response<BaseResponse<List<Bank>>> response = httpCall.execute();
                    rxOptional.setCode(response != null && response.body() != null ? response.body().getCode() : -1);
                    // The code is recorded for any body, but the list is stored only when the
                    // status is exactly "success"; any other status leaves the result unset.
                    if (response != null && response.body() != null && response.body().getStatus().equals("success")) {
                        rxOptional.setResult(response.body().getData());
                    }
                } catch (IOException e) {
                    Logger.e(e, e.getMessage());
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(List<Bank> banks) {
                super.onPostExecute(banks);
                if (listView != null) {
                    // On this path the view always gets a list, empty when nothing came back, so a
                    // null reaching loadBankList comes only from doOnError.
                    if (banks == null) {
                        listView.loadBankList(new ArrayList<Bank>());
                    }else {
                        listView.loadBankList(banks);
                    }
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                listView.loadBankList(null);
            }
        };
        addDisposable(task.execute());
    }
}
