/*
 * Fetches a user's brand stories on a background task and hands the response to a BrandStoryView.
 * loadList builds a BaseAsyncTask whose doInBackground makes a blocking Retrofit call and copies
 * the body into a new BaseResponse. Its onPostExecute forwards that response to the view, while
 * doOnError shows a connection-failed toast instead. The running task is registered through
 * addDisposable.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.common.utils.ViewUtils;
import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.netservice.BrandStoryService;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.common.model.PageResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.BrandStoryPresenter;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

public class BrandStoryPresenterImpl extends BasePresenterImpl implements BrandStoryPresenter {

    /**
     * Receives the loaded list; it is checked for null before use, so a null view simply gets
     * nothing.
     */
    private BrandStoryView mView;

    public BrandStoryPresenterImpl(Activity activity, BrandStoryView mView) {
        super(activity);
        this.mView = mView;
    }

    @Override
    public void loadList(String userId, boolean isDialog) {

        // isDialog is passed straight to the task constructor together with the activity.
        BaseAsyncTask<String, Void, BaseResponse<PageResult<BrandStory>>> task = new BaseAsyncTask<String, Void, BaseResponse<PageResult<BrandStory>>>(this.mActivity, isDialog) {

            @Override
            protected RxOptional<BaseResponse<PageResult<BrandStory>>> doInBackground(String... params) {
                RxOptional<BaseResponse<PageResult<BrandStory>>> rx = new RxOptional<>();
                // Starts empty, so when the call throws IOException or returns no body, the view
                // still gets a BaseResponse with default code, data and message.
                BaseResponse<PageResult<BrandStory>> real = new BaseResponse<>();
                BrandStoryService brandStoryService = SaleServiceManager.createGsonService(BrandStoryService.class);
                Call<BaseResponse<PageResult<BrandStory>>> call = brandStoryService.getBrandStoryAll(params[0]);
                try {
                    Response<BaseResponse<PageResult<BrandStory>>> response = call.execute();
                    if (response != null && response.body() != null) {
                        // Copies code, data and message field by field into the local object
                        // rather than passing the body itself on.
                        real.setCode(response.body().getCode());
                        real.setData(response.body().getData());
                        real.setMessage(response.body().getMessage());

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                rx.setResult(real);
                return rx;
            }

            @Override
            protected void onPostExecute(BaseResponse<PageResult<BrandStory>> bsr) {
                super.onPostExecute(bsr);
                if (mView != null) {
                    mView.onLoad(bsr);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                ViewUtils.showToastError(R.string.connect_server_failed);
            }
        };
        // userId is the task's only parameter, which doInBackground reads as params[0].
        addDisposable(task.execute(userId));
    }
}
