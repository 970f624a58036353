/*
 * Loads the signed-in user's profile data and passes it to a view. getMyData reads the user id
 * from UserCache and requests getMyData from the user service in the task's background step. It
 * unwraps the response's data field into an RxOptional. The view's onGetMyData gets that data on
 * success and null on the error path.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.common.model.MyDataResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.MyDataPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * 我的资料
 */
public class MyDataPresenterImpl extends BasePresenterImpl implements MyDataPresenter {

    /**
     * The only receiver of results; when null, both callbacks do nothing.
     */
    private MyDataView mMyDataView;

    public MyDataPresenterImpl(Activity activity, MyDataPresenter.MyDataView view) {
        super(activity);
        mMyDataView = view;
    }

    @Override
    public void getMyData() {
        BaseAsyncTask<String, Void, MyDataResult> task = new BaseAsyncTask<String, Void, MyDataResult>(mActivity,false) {
            @Override
            protected RxOptional<MyDataResult> doInBackground(String... params) {
                RxOptional<MyDataResult> optional = new RxOptional<>();
                try {
                    // The id lookup sits inside the try, so a failure while reading the cached
                    // user is caught by the broad Exception handler below, along with network
                    // errors.
                    String id = UserCache.getInstance().getUser().getIds();
                    Response<BaseResponse<MyDataResult>> response = SaleServiceManager
                            .createGsonService(UserService.class)
                            .getMyData(id).execute();
                    optional.setCode((response != null && response.body() != null) ? response.body().getCode() : -1);
                    if (response != null
                            && response.body() != null
                            && "success".equals(response.body().getStatus())) {
                        // Only the payload is kept, not the envelope, so the view receives a
                        // MyDataResult rather than the response wrapper.
                        optional.setResult(response.body().getData());
                    }
                } catch (Exception e) {
                    // The exception is logged and swallowed, and the returned optional then
                    // carries no result.
                    Logger.e(e, e.getMessage());
                }
                return optional;
            }

            @Override
            protected void onPostExecute(MyDataResult myDataResult) {
                super.onPostExecute(myDataResult);
                if(mMyDataView!=null){
                    mMyDataView.onGetMyData(myDataResult);
                }
            }

            @Override
            protected void doOnError() {
                if(mMyDataView!=null){
                    mMyDataView.onGetMyData(null);
                }
            }
        };
        addDisposable(task.execute());
    }
}
