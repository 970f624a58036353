/*
 * Fetches search data from the shop service off the UI thread and hands the results to a view
 * callback. Each public method wraps one blocking call in a BaseAsyncTask and registers it through
 * addDisposable. The background step fills an RxOptional, and the success or error hook then
 * forwards the response body, or null, to hotSearchView. The two requests share only the activity
 * and the view.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.HotSearchBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.presenter.HotSearchPresenter;

import java.io.IOException;
import java.util.List;

public class HotSearchPresenterImpl extends BasePresenterImpl implements HotSearchPresenter {

    /**
     * May be null; every callback checks it before use, so a presenter built without a view still
     * runs its requests but reports nothing.
     */
    HotSearchView hotSearchView;

    public HotSearchPresenterImpl(Activity mActivity, HotSearchView hotSearchView) {
        super(mActivity);
        this.hotSearchView = hotSearchView;
    }

    @Override
    public void hotSearch() {

        addDisposable(new BaseAsyncTask<String, Void, BaseBean<List<HotSearchBean>>>(mActivity, true) {
            @Override
            protected RxOptional<BaseBean<List<HotSearchBean>>> doInBackground(String... strings) {
                RxOptional<BaseBean<List<HotSearchBean>>> optional = new RxOptional<>();
                try {
                    // execute() blocks, which is why the call sits inside doInBackground; the
                    // response body is stored as it comes back.
                    BaseBean<List<HotSearchBean>> listBaseBean = SaleServiceManager.createGsonService(ShopService.class)
                            .getHotSearchCfgList("")
                            .execute()
                            .body();
                    optional.setResult(listBaseBean);
                } catch (IOException e) {
                    // An IOException is only printed, and the optional is then returned with no
                    // result set.
                    e.printStackTrace();
                }
                return optional;
            }

            @Override
            protected void onPostExecute(BaseBean<List<HotSearchBean>> hotSearchBean) {
                super.onPostExecute(hotSearchBean);
                if (null != hotSearchView) {
                    hotSearchView.result(hotSearchBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (null != hotSearchView) {
                    // The error path sends null, so the view must treat a null result as a failed
                    // hot-search request.
                    hotSearchView.result(null);
                }
            }
        }.execute());
    }

    @Override
    public void inputGoods(String key) {

        addDisposable(new BaseAsyncTask<String, Void, BaseBean>(mActivity, true) {
            @Override
            protected RxOptional<BaseBean> doInBackground(String... strings) {
                RxOptional<BaseBean> optional = new RxOptional<>();
                try {
                    // key is captured from the method argument; the varargs strings are unused,
                    // since execute() is called with none.
                    BaseBean listBaseBean = SaleServiceManager.createGsonService(ShopService.class)
                            .getSearchTermAssociation(key)
                            .execute()
                            .body();
                    optional.setResult(listBaseBean);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return optional;
            }

            @Override
            protected void onPostExecute(BaseBean keyWordsBean) {
                super.onPostExecute(keyWordsBean);
                if (null != hotSearchView) {
                    hotSearchView.getSearchTermAssociation(keyWordsBean);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (null != hotSearchView) {
                    // The same null convention marks a failed association lookup.
                    hotSearchView.getSearchTermAssociation(null);
                }
            }
        }.execute());
    }
}
