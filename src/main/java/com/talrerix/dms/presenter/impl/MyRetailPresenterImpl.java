/*
 * Loads paged retail sales records from the user service for three separate view slots. Each of
 * the three public methods builds its own task. That task calls lookSaleInfo with the type and
 * page it received, wraps any non-null body in an RxOptional, and reports to the matching view
 * method: getlookSaleInfo, getlookSaleInfo2 or getlookSaleInfo3. The first two methods send false
 * as the third request argument, and the third sends true. Each error path reports null to the
 * same view method, and every task's execute result goes to addDisposable.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.MyRetailBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.presenter.MyRetailPresenter;

import java.io.IOException;

import retrofit2.Response;

public class MyRetailPresenterImpl extends BasePresenterImpl implements MyRetailPresenter {

    /**
     * Shared by all three tasks; if null, every result and error is dropped.
     */
    MyRetailView myRetailView;

    public MyRetailPresenterImpl(Activity activity, MyRetailView myRetailView) {
        super(activity);
        this.myRetailView = myRetailView;
    }

    @Override
    public void lookSaleInfo(int type, int page) {
        // Uses the raw BaseAsyncTask type. The anonymous class's generics make params Integers, so
        // the int arguments are boxed when passed to execute.
        BaseAsyncTask task = new BaseAsyncTask<Integer, Void, BaseBean<MyRetailBean>>(mActivity,true) {
            @Override
            protected RxOptional<BaseBean<MyRetailBean>> doInBackground(Integer... params) {
                //需要在子线程执行的代码;
                // 为了避免在异步线程中操作UI，所有对UI的操作都必须要放在onPostExecute方法中执行。
                RxOptional<BaseBean<MyRetailBean>> baseBeanRxOptional = new RxOptional<>();
                try {
                    // params[0] is type and params[1] is page, in the order passed to execute; the
                    // third argument here is false.
                    Response<BaseBean<MyRetailBean>> response = SaleServiceManager.createGsonService(UserService.class)
                            .lookSaleInfo(params[0], params[1],false)
                            .execute();
                    // No status check is made and no code is stored, so a body whose status
                    // reports a failure still reaches the view as a result.
                    if (response != null && response.body() != null) {
                        baseBeanRxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    // The exception is only printed, and the task returns an empty optional.
                    e.printStackTrace();
                }
                return baseBeanRxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<MyRetailBean> retailBeanBaseBean) {
                super.onPostExecute(retailBeanBaseBean);
                if (myRetailView != null) {
                    myRetailView.getlookSaleInfo(retailBeanBaseBean);
                }

            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (myRetailView != null) {
                    myRetailView.getlookSaleInfo(null);
                }
            }
        };
        // The order must be type, then page, because doInBackground reads the values by index.
        addDisposable(task.execute(type,page));
    }

    /**
     * Sends the same request as lookSaleInfo, including the false third argument. The only
     * difference is that results go to getlookSaleInfo2, so the view can tell the two calls apart.
     */
    @Override
    public void lookSaleInfo2(int type, int page) {
        BaseAsyncTask task = new BaseAsyncTask<Integer, Void, BaseBean<MyRetailBean>>(mActivity,true) {
            @Override
            protected RxOptional<BaseBean<MyRetailBean>> doInBackground(Integer... params) {
                //需要在子线程执行的代码;
                // 为了避免在异步线程中操作UI，所有对UI的操作都必须要放在onPostExecute方法中执行。
                RxOptional<BaseBean<MyRetailBean>> baseBeanRxOptional = new RxOptional<>();
                try {
                    Response<BaseBean<MyRetailBean>> response = SaleServiceManager.createGsonService(UserService.class)
                            .lookSaleInfo(params[0], params[1],false)
                            .execute();
                    if (response != null && response.body() != null) {
                        baseBeanRxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return baseBeanRxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<MyRetailBean> retailBeanBaseBean) {
                super.onPostExecute(retailBeanBaseBean);
                if (myRetailView != null) {
                    myRetailView.getlookSaleInfo2(retailBeanBaseBean);
                }

            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (myRetailView != null) {
                    myRetailView.getlookSaleInfo2(null);
                }
            }
        };
        addDisposable(task.execute(type,page));
    }

    @Override
    public void lookSaleInfo3(int type, int page) {
        BaseAsyncTask task = new BaseAsyncTask<Integer, Void, BaseBean<MyRetailBean>>(mActivity,true) {
            @Override
            protected RxOptional<BaseBean<MyRetailBean>> doInBackground(Integer... params) {
                //需要在子线程执行的代码;
                // 为了避免在异步线程中操作UI，所有对UI的操作都必须要放在onPostExecute方法中执行。
                RxOptional<BaseBean<MyRetailBean>> baseBeanRxOptional = new RxOptional<>();
                try {
                    // The third argument is true here, which is the only way this request differs
                    // from the other two methods.
                    Response<BaseBean<MyRetailBean>> response = SaleServiceManager.createGsonService(UserService.class)
                            .lookSaleInfo(params[0], params[1],true)
                            .execute();
                    if (response != null && response.body() != null) {
                        baseBeanRxOptional.setResult(response.body());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return baseBeanRxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<MyRetailBean> retailBeanBaseBean) {
                super.onPostExecute(retailBeanBaseBean);
                // Sends results to the third view slot, keeping this request's results separate
                // from the other two.
                if (myRetailView != null) {
                    myRetailView.getlookSaleInfo3(retailBeanBaseBean);
                }

            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (myRetailView != null) {
                    myRetailView.getlookSaleInfo3(null);
                }
            }
        };
        addDisposable(task.execute(type,page));
    }
}
