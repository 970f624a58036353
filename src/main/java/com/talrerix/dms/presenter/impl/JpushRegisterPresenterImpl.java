/*
 * Registers a push-message client for a user with the wallet service and reports the reply to a
 * view. registerJpush passes its four arguments into the task, whose background step sends them to
 * bindMessageClient and wraps the reply in an RxOptional. A success reply reaches the view through
 * onPostExecute, and the error path reports null through the same result method.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.presenter.JpushRegisterPresenter;
import com.micky.logger.Logger;

import java.io.IOException;

import retrofit2.Response;

public class JpushRegisterPresenterImpl extends BasePresenterImpl implements JpushRegisterPresenter {

    /**
     * Target of both callbacks; if it is null, results are dropped.
     */
    JpushRegisterView jpushRegisterView;

    public JpushRegisterPresenterImpl(Activity activity, JpushRegisterView jpushRegisterView) {
        super(activity);
        this.jpushRegisterView = jpushRegisterView;
    }

    @Override
    public void registerJpush(String userPid, String clientId, String type, String channelId) {
        BaseAsyncTask<String, Void, BaseBean> task =
                new BaseAsyncTask<String, Void, BaseBean>(mActivity, true) {
                    @Override
                    protected RxOptional<BaseBean> doInBackground(String... params) {
                        RxOptional<BaseBean> optional = new RxOptional<>();
                        try {
                            // Arguments are read by position, so params[0] to params[3] must keep
                            // the order of the execute call below: userPid, clientId, type,
                            // channelId.
                            Response<BaseBean> response = SaleServiceManager
                                    .createGsonService(WalletService.class)
                                    .bindMessageClient(params[0], params[1], params[2], params[3])
                                    .execute();
                            // The code stays -1 when there is no response or body. A body whose
                            // status is not "success" still records its code but sets no result.
                            optional.setCode(response != null && response.body()!= null ? response.body().getCode() : -1);
                            if (response != null && response.body() != null && response.body().getStatus().equals("success")) {
                                optional.setResult(response.body());
                            }
                        } catch (IOException e) {
                            // The IOException is logged and swallowed, and the task returns an
                            // empty optional.
                            e.printStackTrace();
                            Logger.e(e, e.getMessage());

                        }
                        return optional;
                    }

                    @Override
                    protected void onPostExecute(BaseBean baseBean) {
                        super.onPostExecute(baseBean);
                        if (jpushRegisterView != null) {
                            jpushRegisterView.result(baseBean);
                        }
                    }

                    @Override
                    protected void doOnError() {
                        super.doOnError();
                        if (jpushRegisterView != null){
                            jpushRegisterView.result(null);
                        }
                    }
                };
                // The four values are forwarded in argument order, and the task's execute result
                // goes to addDisposable.
                addDisposable(task.execute(userPid, clientId, type, channelId));
    }
}
