/*
 * Sends one article id to the wallet service's addVisitCount call inside a BaseAsyncTask and hands
 * the view the server's BaseBean. The view gets null when the call throws, the HTTP answer has no
 * body, or the task errors. The task is passed to addDisposable from the base presenter.
 * execute(articleId) supplies the id as params[0].
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.WalletService;
import com.talrerix.dms.presenter.AddVisitCountPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * 增加分享的访问量
 */
public class AddVisitCountPresenterImpl extends BasePresenterImpl implements AddVisitCountPresenter {

    /**
     * This field may be null; every callback checks it before use.
     */
    private AddVisitCountPresenter.AddVisitCountView mAddVisitCountView;

    public AddVisitCountPresenterImpl(Activity activity, AddVisitCountPresenter.AddVisitCountView addVisitCountView) {
        super(activity);
        mAddVisitCountView = addVisitCountView;
    }

    @Override
    public void sendAddVisitCount(String articleId) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<String>>(mActivity, false) {
            @Override
            protected RxOptional<BaseBean<String>> doInBackground(String... params) {
                RxOptional<BaseBean<String>> rxOptional = new RxOptional<>();
                BaseBean<String> result = null;
                try {
                    // This is Retrofit's blocking execute. For a non-success HTTP status, body()
                    // returns null, so result stays null.
                    Response<BaseBean<String>> response = SaleServiceManager.createGsonService(WalletService.class)
                            .addVisitCount(params[0]).execute();
                    if (response != null) {
                        result = response.body();
                    }
                } catch (Exception e) {
                    // The exception is logged and not rethrown, so the task still returns an
                    // RxOptional, here with a null result.
                    Logger.e(e, e.getMessage());
                }
                // The result is set even when null, so onPostExecute, not doOnError, reports a
                // failed call.
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<String> bean) {
                super.onPostExecute(bean);
                if (mAddVisitCountView != null) {
                    mAddVisitCountView.getShareNum(bean);
                }
            }

            @Override
            protected void doOnError() {
                // A task error reaches the view through the same getShareNum(null) path as a
                // failed call, so the view needs to handle only one failure shape.
                super.doOnError();
                if (mAddVisitCountView != null) {
                    mAddVisitCountView.getShareNum(null);
                }
            }
        }.execute(articleId));
    }
}
