/*
 * Fetches brand Q&A data for a view: either a page of questions or one question by id. Each
 * request runs as a BaseAsyncTask. Its background step makes a blocking Retrofit call through the
 * BrandStoryService that SaleServiceManager builds, keeps the data only when the body's status is
 * "success", and passes it to the view afterwards. Every task is registered with addDisposable, so
 * the base class's onDestroy clears any that are still running when the screen goes away.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BrandQuestion;
import com.talrerix.dms.domain.netservice.BrandStoryService;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.common.model.PageResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.BrandQuestionPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * 品牌问答. A failed request reaches the view as null.
 */
public class BrandQuestionPresenterImpl extends BasePresenterImpl implements BrandQuestionPresenter {

    /**
     * Receives both callbacks. Every use is null-checked, so a presenter built with a null view
     * still runs its requests but reports nothing.
     */
    private BrandQuestionPresenter.BrandQuestionView mView;

    public BrandQuestionPresenterImpl(Activity activity, BrandQuestionPresenter.BrandQuestionView view) {
        super(activity);
        mView = view;
    }

    @Override
    public void getBrandQuestion(int pageNum, int pageSize) {
        // The false flag sits in the same constructor position that checkVersion fills with
        // showLoading. The list request passes false here, while the detail request below passes
        // true.
        addDisposable(new BaseAsyncTask<Integer, Void, PageResult<BrandQuestion>>(mActivity, false) {
            @Override
            protected RxOptional<PageResult<BrandQuestion>> doInBackground(Integer... params) {
                RxOptional<PageResult<BrandQuestion>> rxOptional = new RxOptional<>();
                PageResult<BrandQuestion> result = null;
                try {
                    // params[0] and params[1] are pageNum and pageSize, in the order given to
                    // execute. Swapping them at either end would send the page size as the page
                    // number.
                    Response<BaseResponse<PageResult<BrandQuestion>>> response = SaleServiceManager.createGsonService(BrandStoryService.class)
                            .getBrandQuestion(params[0], params[1]).execute();
                    // A missing response, a missing body and any status other than exactly
                    // "success" all leave result null. An exception caught below does the same.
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
            protected void onPostExecute(PageResult<BrandQuestion> data) {
                super.onPostExecute(data);
                if (mView != null) {
                    mView.onGetBrandQuestion(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mView != null) {
                    mView.onGetBrandQuestion(null);
                }
            }
        }.execute(pageNum, pageSize));
    }

    @Override
    public void getBrandQuestionDetail(String id) {
        addDisposable(new BaseAsyncTask<String, Void, BrandQuestion>(mActivity, true) {
            @Override
            protected RxOptional<BrandQuestion> doInBackground(String... params) {
                RxOptional<BrandQuestion> rxOptional = new RxOptional<>();
                BrandQuestion result = null;
                try {
                    Response<BaseResponse<BrandQuestion>> response = SaleServiceManager.createGsonService(BrandStoryService.class)
                            .getBrandQuestionDetail(params[0]).execute();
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
            protected void onPostExecute(BrandQuestion data) {
                super.onPostExecute(data);
                if (mView != null) {
                    mView.onGetBrandQuestionDetail(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mView != null) {
                    mView.onGetBrandQuestionDetail(null);
                }
            }
        }.execute(id));
    }
}
