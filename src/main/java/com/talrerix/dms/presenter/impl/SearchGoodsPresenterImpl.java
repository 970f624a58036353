/*
 * Runs a goods search on a background task and hands the resulting bean to the view. It sends the
 * search text, the ordering and a fixed extra argument "4" to the shop service. The view receives
 * either the response body, which may be null, or null on the error path.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.SearchGoodsBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.presenter.SearchGoodsPresenter;

import java.io.IOException;

public class SearchGoodsPresenterImpl extends BasePresenterImpl implements SearchGoodsPresenter {

    /**
     * May be null; both callbacks check it before use.
     */
    SearchGoodsPresenter.SearchGoodsView searchGoodsView;

    public SearchGoodsPresenterImpl(Activity baseActivt, SearchGoodsPresenter.SearchGoodsView searchGoodsView) {
        super(baseActivt);
        this.searchGoodsView = searchGoodsView;
    }

    @Override
    public void searchGoods(String search, String orderBy) {
        // search and orderBy reach doInBackground as params[0] and params[1] through
        // execute(search, orderBy), so their order must match the order the service call expects.
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<SearchGoodsBean>>(mActivity,true) {
            @Override
            protected RxOptional<BaseBean<SearchGoodsBean>> doInBackground(String... params) {
                RxOptional<BaseBean<SearchGoodsBean>> rxOptional = new RxOptional<>();
                try {
                    BaseBean<SearchGoodsBean> bean = SaleServiceManager.createGsonService(ShopService.class)
                            .searchGoods(params[0], params[1],"4").execute().body();
                    // Retrofit's body() is null for an unsuccessful HTTP response, so the stored
                    // result itself may be null.
                    rxOptional.setResult(bean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseBean<SearchGoodsBean> bean) {
                super.onPostExecute(bean);
                if (searchGoodsView != null) {
                    searchGoodsView.result(bean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (searchGoodsView != null) {
                    searchGoodsView.result(null);
                }
            }
        }.execute(search, orderBy));
    }



}
