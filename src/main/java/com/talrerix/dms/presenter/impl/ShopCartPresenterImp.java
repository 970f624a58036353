/*
 * Runs the shopping-cart network calls (list, delete goods, clear, sync) off the calling thread
 * and hands each result to a CartView. Each public method builds a BaseAsyncTask whose
 * doInBackground makes a blocking Retrofit call through a ShopService made by SaleServiceManager
 * and wraps the outcome in an RxOptional. Its onPostExecute forwards that value to the matching
 * view callback, and doOnError sends null to the same callback. The value returned by execute is
 * registered with addDisposable from BasePresenterImpl.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.OnLineCart;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.ShopCartPresenter;
import com.micky.logger.Logger;

import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Response;

public class ShopCartPresenterImp extends BasePresenterImpl implements ShopCartPresenter{

    /**
     * Shared by all four tasks and set only in the constructor; every callback checks it for null,
     * so a null view drops the results.
     */
    ShopCartPresenter.CartView cartView;

    public ShopCartPresenterImp(Activity mActivity, CartView cartView) {
        super(mActivity);
        this.cartView = cartView;
    }

    @Override
    public void getCartList(){

        addDisposable(new BaseAsyncTask<String, Void, BaseResponse<List<OnLineCart>>>(mActivity,false){

            @Override
            protected RxOptional<BaseResponse<List<OnLineCart>>> doInBackground(String... params) {

                RxOptional<BaseResponse<List<OnLineCart>>> result = new RxOptional<>();

                // Starts empty and is returned even on failure, so onPostExecute gets a non-null
                // response whose data stays null unless the server accepted the request.
                BaseResponse<List<OnLineCart>> baseResponse = new BaseResponse<>();
                try {
                    Response<BaseResponse<List<OnLineCart>>> response = SaleServiceManager.createGsonService(ShopService.class).getCartList()
                            .execute();
                    // Copies the server's code, or -1 when there is no response or body; for
                    // example, a body with code 0 gives 0 here while baseResponse stays empty.
                    result.setCode(response != null && response.body() != null?response.body().getCode():-1);
                    // Data, code and message are copied only when status equals "success" and code
                    // is 1; status "fail" with code 1 leaves all three unset.
                    if (response != null && response.body() != null &&  "success".equals(response.body().getStatus()) && response.body().getCode() == 1){
                        baseResponse.setData(response.body().getData());
                        baseResponse.setCode(response.body().getCode());
                        baseResponse.setMessage(response.body().getMessage());
                    }
                } catch (Exception e) {
                    // Any exception is logged and swallowed, and the empty baseResponse is still
                    // set as the result below.
                    Logger.e(e, e.getMessage());
                }

                result.setResult(baseResponse);
                return result;
            }

            @Override
            protected void onPostExecute(BaseResponse<List<OnLineCart>> data) {
                super.onPostExecute(data);
                if (cartView != null) cartView.cartList(data);
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                // The error path passes null rather than an empty response.
                if (cartView != null) cartView.cartList(null);
            }
        }.execute());
    }

    @Override
    public void deleteCartGood(final String json){
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity,false){
            @Override
            protected RxOptional<BaseBean> doInBackground(String... strings) {
                RxOptional<BaseBean> rt = new RxOptional<>();
                try {
                    // The caller's string goes out unchanged as a UTF-8 JSON body, so it must
                    // already be the complete payload the delete endpoint expects.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),json);
                    // The body is stored as returned, with no status or code check; the view must
                    // judge success itself.
                    rt.setResult(SaleServiceManager.createGsonService(ShopService.class).deleteCartGood(requestBody)
                            .execute().body());
                } catch (IOException e) {
                    // On IOException the trace is printed and rt is returned without a result.
                    e.printStackTrace();
                }
                return rt;
            }

            @Override
            protected void onPostExecute(BaseBean data) {
                super.onPostExecute(data);
                if (cartView != null) cartView.delete(data);
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                // The view gets null on the error path, the same value it would get from a missing
                // body.
                if (cartView != null) cartView.delete(null);
            }

        }.execute());
    }

    @Override
    public void clearCart(){
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity,false){
            @Override
            protected RxOptional<BaseBean> doInBackground(String... strings) {
                RxOptional<BaseBean> rt = new RxOptional<>();
                try {
                    // Sends no request body, so this call takes no input from the caller.
                    rt.setResult(SaleServiceManager.createGsonService(ShopService.class).clearShopCart()
                            .execute().body());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rt;
            }

            @Override
            protected void onPostExecute(BaseBean data) {
                super.onPostExecute(data);
                if (cartView != null) cartView.clearCart(data);
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (cartView != null) cartView.clearCart(null);
            }

        }.execute());
    }


    @Override
    public void syncCart(final JSONObject obj){
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity,false){
            @Override
            protected RxOptional<BaseBean> doInBackground(String... strings) {
                RxOptional<BaseBean> rt = new RxOptional<>();
                try {
                    // The fastjson object is serialized with toString to form the JSON body; obj
                    // must be non-null.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),obj.toString());
                    rt.setResult(SaleServiceManager.createGsonService(ShopService.class).syncCart(requestBody)
                            .execute().body());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rt;
            }

            @Override
            protected void onPostExecute(BaseBean data) {
                super.onPostExecute(data);
                // Passes the server's BaseBean, or null if none was set, straight to the view.
                if (cartView != null) cartView.syncCart(data);
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (cartView != null) cartView.syncCart(null);
            }

        }.execute());
    }

}
