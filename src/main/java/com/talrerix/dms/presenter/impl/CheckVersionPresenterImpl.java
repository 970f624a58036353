/*
 * Asks the server for the latest version info and for agreement texts, each in a BaseAsyncTask
 * with a blocking UserService call. The version check keeps the data only for a "success" status.
 * The agreement load instead copies the whole body into a fresh response, so the view gets code,
 * data and message whatever the status is. Both tasks go through addDisposable, so the base
 * onDestroy clears those still running.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.Agreement;
import com.talrerix.dms.domain.model.VersionInfo;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.CheckVersionPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * Loads the latest app version and the agreement texts.
 */
public class CheckVersionPresenterImpl extends BasePresenterImpl implements CheckVersionPresenter {

    private CheckVersionPresenter.CheckVersionView mView;

    public CheckVersionPresenterImpl(Activity activity, CheckVersionPresenter.CheckVersionView view) {
        super(activity);
        mView = view;
    }

    @Override
    public void checkVersion(boolean showLoading) {
        // showLoading comes straight from the caller, so each caller chooses whether this check
        // shows the loading indicator.
        addDisposable(new BaseAsyncTask<String, Void, VersionInfo>(mActivity, showLoading) {
            // execute is called with no arguments and params is never read, since checkVersion
            // takes none.
            @Override
            protected RxOptional<VersionInfo> doInBackground(String... params) {
                RxOptional<VersionInfo> rxOptional = new RxOptional<>();
                VersionInfo result = null;
                try {
                    Response<BaseResponse<VersionInfo>> response = SaleServiceManager.createGsonService(UserService.class)
                            .checkVersion().execute();
                    if (response != null && response.body() != null && "success".equals(response.body().getStatus())) {
                        result = response.body().getData();
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(VersionInfo versionInfo) {
                super.onPostExecute(versionInfo);
                if (mView != null) {
                    mView.onCheckVersion(versionInfo);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mView != null) {
                    mView.onCheckVersion(null);
                }
            }
        }.execute());
    }

    /**
     * code is the agreement type. The view always gets a response; its code stays 0 when the
     * request brought no body.
     */
    @Override
    public void loadUrl(String code) {
        addDisposable(new BaseAsyncTask<String, Void, BaseResponse<Agreement>>(mActivity, false) {
            @Override
            protected RxOptional<BaseResponse<Agreement>> doInBackground(String... params) {
                RxOptional<BaseResponse<Agreement>> rxOptional = new RxOptional<>();
                // Created before the try, so this path never hands the view a null. When the call
                // throws or the body is missing, the fields keep their defaults, which is why the
                // code stays 0.
                BaseResponse<Agreement> real = new BaseResponse<>();
                try {
                    Response<BaseResponse<Agreement>> response = SaleServiceManager.createGsonService(UserService.class)
                            .getAgreement(params[0]).execute();
                    // No status check is made here. A refused request still reaches onLoad with
                    // the server's code and message, so the view must inspect the code itself.
                    if (response != null && response.body() != null) {
                        real.setCode(response.body().getCode());
                        real.setData(response.body().getData());
                        real.setMessage(response.body().getMessage());
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(real);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseResponse<Agreement> agreement) {
                super.onPostExecute(agreement);
                if (mView != null) {
                    mView.onLoad(agreement);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                // Unlike onPostExecute, this path only shows a toast and never calls onLoad, so
                // the view gets no callback for this case.
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        }.execute(code));
    }
}
