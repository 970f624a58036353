/*
 * Loads one page of public shares on a background task and hands them to the view. The service
 * returns a generic response envelope, which doInBackground copies into a ShareListBean so the
 * view receives a single object. doOnError passes null instead.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.ShareListBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.ShareListPresenter;

import java.io.IOException;
import java.util.List;

public class ShareListPresenterImpl extends BasePresenterImpl implements ShareListPresenter {

    /**
     * May be null; both callbacks check it before use.
     */
    private ShareListPresenter.ShareListView shareListView;

    public ShareListPresenterImpl(Activity activity, ShareListPresenter.ShareListView shareListView) {
        super(activity);
        this.shareListView = shareListView;
    }


    @Override
    public void sendShare(int page) {
        // page is read inside the anonymous task rather than passed through execute(), which sends
        // no params. As a captured parameter it must stay effectively final.
        addDisposable(new BaseAsyncTask<String, Void, ShareListBean>(mActivity,true) {

            @Override
            protected RxOptional<ShareListBean> doInBackground(String... params) {
                RxOptional<ShareListBean> rxOptional = new RxOptional<>();
                try {
                    retrofit2.Response<BaseResponse<List<ShareListBean.DataBean>>> response = SaleServiceManager.createGsonService(WalletService.class)
                            .getPublicShare("",page).execute();
                    // Code, data list and message are copied one field at a time from the response
                    // body. Any further field on the envelope would need its own copy here to
                    // reach the view.
                    ShareListBean shareListBean = new ShareListBean();
                    shareListBean.setCode(response.body().getCode());
                    shareListBean.setData(response.body().getData());
                    shareListBean.setMessage(response.body().getMessage());
                    rxOptional.setResult(shareListBean);
                } catch (IOException e) {
                    // On IOException the RxOptional is returned with no result set.
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(ShareListBean bean) {
                super.onPostExecute(bean);
                if(shareListView != null){
                    shareListView.getShare(bean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if(shareListView != null){
                    shareListView.getShare(null);
                }
            }
        }.execute());
    }


}
