/*
 * Sends a new bank entry to the wallet service and reports the reply to an AddBankView. addBank
 * serialises the given Bank to JSON with Gson and posts it as the raw request body, inside a
 * BaseAsyncTask created with its loading flag on. onPostExecute passes the parsed reply body to
 * addBankView.addBank, and doOnError passes null to the same method.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.Bank;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.presenter.BankPresenter;
import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class BankPresenterImpl extends BasePresenterImpl implements BankPresenter {

    AddBankView addBankView;

    public BankPresenterImpl(Activity context, AddBankView view) {
        super(context);
        this.addBankView = view;
    }

    @Override
    public void addBank(final Bank bank) {
        // bank is final so the anonymous task can serialise it; task.execute is called with no
        // params.
        BaseAsyncTask<String, Void, BaseBean<Object>> task = new BaseAsyncTask<String, Void, BaseBean<Object>>(mActivity, true) {
            @Override
            protected RxOptional<BaseBean<Object>> doInBackground(String... params) {
                RxOptional<BaseBean<Object>> rxOptional = new RxOptional<BaseBean<Object>>();
                try {
                    Gson gson = new Gson();
                    String json = gson.toJson(bank);
                    // The Gson output is sent unchanged with a UTF-8 JSON media type, so the
                    // fields of Bank, as Gson maps them, decide the keys the server receives.
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
                    WalletService service = SaleServiceManager.createGsonService(WalletService.class);
                    Call<BaseBean<Object>> httpCall = service.addBank(body);
                    Response<BaseBean<Object>> response = httpCall.execute();
                    // No code is set on the RxOptional here; any non-null body is stored as the
                    // result, with no status check.
                    if (response != null && response.body() != null) {
                        rxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<Object> rxOptional) {
                super.onPostExecute(rxOptional);
                if (addBankView != null) {
                    addBankView.addBank(rxOptional);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (addBankView != null) {
                    addBankView.addBank(null);
                }
            }
        };
        addDisposable(task.execute());
    }
}
