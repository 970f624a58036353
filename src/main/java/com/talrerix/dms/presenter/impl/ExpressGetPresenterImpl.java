/*
 * Fetches parcel tracking data for a tracking number and courier and passes it to an
 * ExpressGetView. Each call builds its own Retrofit client against the express_url2 base URL and
 * queries ExpressService inside a BaseAsyncTask. A failed request still produces a result that
 * holds only the tracking number.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.ExpressInfo;
import com.talrerix.dms.domain.model.LogisticsInfo;
import com.talrerix.dms.domain.netservice.ExpressService;
import com.talrerix.dms.presenter.ExpressGetPresenter;
import com.micky.logger.Logger;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ExpressGetPresenterImpl extends BasePresenterImpl implements ExpressGetPresenter {

    private ExpressGetView expressGetView;

    public ExpressGetPresenterImpl(Activity mActivity, ExpressGetView expressGetView) {
        super(mActivity);
        this.expressGetView = expressGetView;
    }

    @Override
    public void getExpress(String expressNumber, String expressCompany) {
        addDisposable(new BaseAsyncTask<String, Void, LogisticsInfo<ExpressInfo>>(mActivity, true) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                setLoadingText(R.string.loading);
            }

            @Override
            protected RxOptional<LogisticsInfo<ExpressInfo>> doInBackground(String... params) {
                RxOptional optional = new RxOptional();
                try {

                    // A new Retrofit client with a Gson converter is built on every call, rather
                    // than going through SaleServiceManager.
                    Retrofit retrofit = new Retrofit.Builder()
                            .baseUrl(BaseApplication.getContext().getString(R.string.express_url2))
                            .addConverterFactory(GsonConverterFactory.create())
                            .build();

                    ExpressService expressService = retrofit.create(ExpressService.class);
                    // execute passes the tracking number first and the company second, and
                    // ExpressService.getExpress takes them in the reverse order.
                    Call<LogisticsInfo<ExpressInfo>> callback = expressService.getExpress(params[1], params[0]);

                    Response<LogisticsInfo<ExpressInfo>> response = callback.execute();
                    optional.setResult(response.body());
                    // Code 1 is set only on this success path. The catch branch leaves the code
                    // unset.
                    optional.setCode(1);
                } catch (Exception e) {
                    // For any exception, the view still gets a LogisticsInfo whose only field set
                    // is the tracking number.
                    LogisticsInfo<ExpressInfo> logisticsInfo = new LogisticsInfo<>();
                    logisticsInfo.setNu(params[0]);
                    optional.setResult(logisticsInfo);
                    Logger.e(e, e.getMessage());
                }

                return optional;
            }

            @Override
            protected void onPostExecute(LogisticsInfo<ExpressInfo> retInfo) {
                super.onPostExecute(retInfo);
                if (expressGetView != null) {
                    expressGetView.loadExpress(retInfo);
                }
            }

            @Override
            protected void doOnError() {
                // The error path passes null to loadExpress.
                if (expressGetView != null) {
                    expressGetView.loadExpress(null);
                }
            }
        }.execute(expressNumber, expressCompany));
    }
}
