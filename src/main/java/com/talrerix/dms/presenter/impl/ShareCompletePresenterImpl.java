/*
 * Tells the wallet service that a share finished, on a background task, and passes the returned
 * data bean to the view. Only a response with a body, non-null data and a status of "success" sets
 * a result. doOnError passes null to the view instead.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.ShareCompletePresenter;

import java.io.IOException;

public class ShareCompletePresenterImpl extends BasePresenterImpl implements ShareCompletePresenter {

    /**
     * May be null; both callbacks check it before use.
     */
    private ShareCompletePresenter.shareCompleteView shareCompleteView;

    public ShareCompletePresenterImpl(Activity activity, ShareCompletePresenter.shareCompleteView shareCompleteView) {
        super(activity);
        this.shareCompleteView = shareCompleteView;
    }


    @Override
    public void shareComplete() {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity,true) {

            @Override
            protected RxOptional<BaseBean> doInBackground(String... params) {
                RxOptional<BaseBean> rxOptional = new RxOptional<>();
                try {
                    retrofit2.Response<BaseResponse<BaseBean>> response = SaleServiceManager.createGsonService(WalletService.class)
                            .shareComplete("").execute();
                    // Checks run left to right, so the body is known to be non-null before its
                    // data and status are read. The status must equal "success" exactly, including
                    // case.
                    if (response.body() != null && response.body().getData() != null && response.body().getStatus().equals("success")) {
                        rxOptional.setResult(response.body().getData());
                    }
                } catch (IOException e) {
                    // Leaves the RxOptional empty, so no bean is produced.
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean baseBean) {
                super.onPostExecute(baseBean);
                if(shareCompleteView != null){
                    shareCompleteView.shareCompleresult(baseBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if(shareCompleteView != null){
                    shareCompleteView.shareCompleresult(null);
                }
            }
        }.execute());
    }


}
