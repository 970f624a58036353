/*
 * Runs the order detail screen's requests for one order, identified by an order id together with
 * its date: load, cancel, delete and confirm receipt. Each is a BaseAsyncTask with a blocking
 * UserService call that reports to mOrderDetailView. All four pass true to the task, the flag
 * position that checkVersion fills with showLoading. Load keeps the data only for a "success"
 * status. Cancel and delete reduce the status to a boolean, and confirm receipt forwards the raw
 * body. Tasks go through addDisposable, so the base onDestroy clears any still running.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.UserService;
import com.talrerix.dms.domain.netservice.common.model.OrderDetailResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.OrderDetailPresenter;
import com.micky.logger.Logger;

import retrofit2.Response;

/**
 * 订单详情: loads one order and cancels, deletes or confirms receipt of it.
 */
public class OrderDetailPresenterImpl extends BasePresenterImpl implements OrderDetailPresenter {

    private OrderDetailPresenter.OrderDetailView mOrderDetailView;

    public OrderDetailPresenterImpl(Activity activity, OrderDetailPresenter.OrderDetailView orderDetailView) {
        super(activity);
        mOrderDetailView = orderDetailView;
    }

    @Override
    public void loadOrderDetail(String orderId, String orderDate) {
        addDisposable(new BaseAsyncTask<String, Void, OrderDetailResult>(mActivity, true) {
            @Override
            protected RxOptional<OrderDetailResult> doInBackground(String... params) {
                RxOptional<OrderDetailResult> rxOptional = new RxOptional<>();
                OrderDetailResult result = null;
                try {
                    Response<BaseResponse<OrderDetailResult>> response = SaleServiceManager.createGsonService(UserService.class)
                            .getOrderById(params[0], params[1]).execute();
                    if (response != null && response.body() != null && "success".equals(response.body().getStatus())) {
                        // A missing body, a status other than "success" or an exception all leave
                        // result null.
                        result = response.body().getData();
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(OrderDetailResult order) {
                super.onPostExecute(order);
                if (mOrderDetailView != null) {
                    mOrderDetailView.onLoadOrderDetail(order);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mOrderDetailView != null) {
                    mOrderDetailView.onLoadOrderDetail(null);
                }
            }
        }.execute(orderId, orderDate));
    }

    @Override
    public void cancelOrder(String orderId, String orderDate) {
        addDisposable(new BaseAsyncTask<String, Void, Boolean>(mActivity, true) {
            @Override
            protected RxOptional<Boolean> doInBackground(String... params) {
                RxOptional<Boolean> rxOptional = new RxOptional<>();
                // The primitive defaults to false, so an exception leaves the result false rather
                // than null.
                boolean result = false;
                try {
                    Response<BaseResponse<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .cancelOrder(params[0], params[1]).execute();
                    // True only for a non-null body whose status is exactly "success". The body's
                    // string data is ignored.
                    result = response != null && response.body() != null && "success".equals(response.body().getStatus());
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (mOrderDetailView != null) {
                    // Checked for null before unboxing, because unboxing a null Boolean throws. A
                    // null result counts as failure.
                    mOrderDetailView.onCancelOrder(result != null && result);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mOrderDetailView != null) {
                    // The view hears the same false as for a refused cancel, so it cannot tell a
                    // failed request from a refusal.
                    mOrderDetailView.onCancelOrder(false);
                }
            }
        }.execute(orderId, orderDate));
    }

    @Override
    public void deleteOrder(String orderId, String orderDate) {
        addDisposable(new BaseAsyncTask<String, Void, Boolean>(mActivity, true) {
            @Override
            protected RxOptional<Boolean> doInBackground(String... params) {
                RxOptional<Boolean> rxOptional = new RxOptional<>();
                // Same pattern as cancelOrder: false by default, true only for a "success" status.
                boolean result = false;
                try {
                    Response<BaseResponse<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .deleteOrder(params[0], params[1]).execute();
                    result = response != null && response.body() != null && "success".equals(response.body().getStatus());
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (mOrderDetailView != null) {
                    // Same null-safe unboxing as in onCancelOrder.
                    mOrderDetailView.onDeleteOrder(result != null && result);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mOrderDetailView != null) {
                    mOrderDetailView.onDeleteOrder(false);
                }
            }
        }.execute(orderId, orderDate));
    }

    /**
     * 确认收货. The view gets the whole body, or null when there is none.
     */
    @Override
    public void orderfinish(String orderId, String orderDate) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<String>>(mActivity, true) {
            @Override
            protected RxOptional<BaseBean<String>> doInBackground(String... params) {
                RxOptional<BaseBean<String>> rxOptional = new RxOptional<>();
                // Uses BaseBean rather than BaseResponse and checks no status. The view therefore
                // gets the server's answer whether or not the confirmation succeeded.
                BaseBean<String> result = null;
                try {
                    Response<BaseBean<String>> response = SaleServiceManager.createGsonService(UserService.class)
                            .orderfinish(params[0], params[1]).execute();
                    // A null body is passed on as null, the same as a failed call.
                    if (response != null) {
                        result = response.body();
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<String> data) {
                super.onPostExecute(data);
                if (mOrderDetailView != null) {
                    mOrderDetailView.onfinishOrder(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mOrderDetailView != null) {
                    mOrderDetailView.onfinishOrder(null);
                }
            }
        }.execute(orderId, orderDate));
    }
}
