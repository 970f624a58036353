/*
 * Sends two kinds of requests to the shop service, each as its own background task that takes one
 * string and forwards the response body to the shared view. getGoodsDetail reports through
 * resultDetail, and notifyMe reports through resultNotifyMe. On the error path each passes null,
 * so the view must accept null for both.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.SecondKillActivitiesBean.SeckillGoodsBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.presenter.SeckillPresener;

import java.io.IOException;

public class SeckillPresenerImpl extends BasePresenterImpl implements SeckillPresener {

    /**
     * Single view shared by both requests; it may be null, and each callback checks it.
     */
    SeckillPresener.SeckillView seckillView;

    public SeckillPresenerImpl(Activity baseActivt, SeckillPresener.SeckillView seckillView) {
        super(baseActivt);

        this.seckillView = seckillView;
    }

    @Override
    public void getGoodsDetail(String string) {
        // The string passed to execute arrives as params[0], the only element read.
        addDisposable(new BaseAsyncTask<String, Void, BaseBean<SeckillGoodsBean>>(mActivity,true) {
            @Override
            protected RxOptional<BaseBean<SeckillGoodsBean>> doInBackground(String... params) {
                RxOptional<BaseBean<SeckillGoodsBean>> rxOptional = new RxOptional<>();
                try {
                    BaseBean<SeckillGoodsBean> bean = SaleServiceManager.createGsonService(ShopService.class)
                            .secondKillgetGoodsDetail(params[0]).execute().body();
                    // body() may be null for an unsuccessful HTTP response, and that null is
                    // stored as the result.
                    rxOptional.setResult(bean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (seckillView != null) {
                    seckillView.resultDetail(null);
                }
            }

            @Override
            protected void onPostExecute(BaseBean<SeckillGoodsBean> bean) {
                super.onPostExecute(bean);
                if (seckillView != null) {
                    seckillView.resultDetail(bean);
                }
            }
        }.execute(string));
    }

    @Override
    public void notifyMe(String string) {
        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity,true) {
            // BaseBean is used without type arguments in this task, and the annotation silences
            // the unchecked warnings that raw use brings.
            @SuppressWarnings("unchecked")
            @Override
            protected RxOptional<BaseBean> doInBackground(String... params) {
                RxOptional<BaseBean> rxOptional = new RxOptional<>();
                try {
                    BaseBean bean = SaleServiceManager.createGsonService(ShopService.class)
                            .notifyMe(params[0]).execute().body();
                    rxOptional.setResult(bean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return rxOptional;
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (seckillView != null) {
                    // The view gets null here, the same value onPostExecute passes when the body
                    // was null, so it cannot tell the two cases apart.
                    seckillView.resultNotifyMe(null);
                }
            }

            @Override
            protected void onPostExecute(BaseBean bean) {
                super.onPostExecute(bean);
                if (seckillView != null) {
                    seckillView.resultNotifyMe(bean);
                }
            }
        }.execute(string));
    }
}
