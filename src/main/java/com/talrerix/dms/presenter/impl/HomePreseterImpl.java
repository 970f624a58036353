/*
 * Loads the home screen's pieces with four independent BaseAsyncTasks: home data for the cached
 * user, the layout module list, the live rooms, and one page of brand stories. Each makes a
 * blocking Retrofit call in the background step and reports to mHomeView afterwards. Only the home
 * data is filtered by a "success" status. The other three pass the raw body on, status and all, so
 * the view has to judge them. Every task is registered with addDisposable, so the base onDestroy
 * clears those still pending.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.model.AdvModule;
import com.talrerix.dms.domain.model.BrandStory;
import com.talrerix.dms.domain.model.LiveRoom;
import com.talrerix.dms.domain.model.User;
import com.talrerix.dms.domain.netservice.BrandStoryService;
import com.talrerix.dms.domain.netservice.HomeService;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.common.model.HomeResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;
import com.talrerix.dms.presenter.HomePresenter;
import com.micky.logger.Logger;

import java.util.List;

import retrofit2.Response;

/**
 * 首页: home data, layout modules, live rooms and the paged brand stories. A failed request
 * reaches the view as null.
 */
public class HomePreseterImpl extends BasePresenterImpl implements HomePresenter {

    /**
     * Fixed size for every brand story page request; the caller only chooses the page number.
     */
    private static final int PAGE_SIZE = 10;

    private HomePresenter.HomeView mHomeView;

    public HomePreseterImpl(Activity activity, HomePresenter.HomeView homeView) {
        super(activity);
        mHomeView = homeView;
    }

    @Override
    public void loadHomeData() {
        // Read on the calling thread when the request starts. A user who logs in or out afterwards
        // does not change this request.
        User user = UserCache.getInstance().getUser();
        addDisposable(new BaseAsyncTask<String, Void, HomeResult>(mActivity, false) {
            @Override
            protected RxOptional<HomeResult> doInBackground(String... params) {
                RxOptional<HomeResult> rxOptional = new RxOptional<>();
                HomeResult result = null;
                try {
                    Response<BaseResponse<HomeResult>> response = SaleServiceManager.createGsonService(HomeService.class)
                            .getHomeData(params[0], "3.0").execute();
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
            protected void onPostExecute(HomeResult data) {
                super.onPostExecute(data);
                if (mHomeView != null) {
                    mHomeView.onLoadHomeData(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mHomeView != null) {
                    mHomeView.onLoadHomeData(null);
                }
            }
        }.execute(user == null || user.getIds() == null ? "" : user.getIds()));
    }

    @Override
    public void getModuleList() {
        addDisposable(new BaseAsyncTask<String, Void, BaseResponse<List<AdvModule>>>(mActivity, false) {
            @Override
            protected RxOptional<BaseResponse<List<AdvModule>>> doInBackground(String... params) {
                RxOptional<BaseResponse<List<AdvModule>>> rxOptional = new RxOptional<>();
                BaseResponse<List<AdvModule>> result = null;
                try {
                    Response<BaseResponse<List<AdvModule>>> response = SaleServiceManager.createGsonService(BrandStoryService.class)
                            .getModuleList().execute();
                    // Only a null response is ruled out. response.body() may itself be null, and
                    // then null is set as the result, just as after an exception.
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
            protected void onPostExecute(BaseResponse<List<AdvModule>> data) {
                super.onPostExecute(data);
                if (mHomeView != null) {
                    // The body is forwarded unchecked, so a response with a failed status reaches
                    // getModuleList just like a good one.
                    mHomeView.getModuleList(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mHomeView != null) {
                    mHomeView.getModuleList(null);
                }
            }
        }.execute());
    }

    @Override
    public void loadLiveRooms() {
        addDisposable(new BaseAsyncTask<String, Void, BaseResponse<List<LiveRoom>>>(mActivity, false) {
            @Override
            protected RxOptional<BaseResponse<List<LiveRoom>>> doInBackground(String... params) {
                RxOptional<BaseResponse<List<LiveRoom>>> rxOptional = new RxOptional<>();
                BaseResponse<List<LiveRoom>> result = null;
                try {
                    Response<BaseResponse<List<LiveRoom>>> response = SaleServiceManager.createGsonService(HomeService.class)
                            .getLiveRooms().execute();
                    if (response != null) {
                        // Same raw-body rule as getModuleList: a failed status is not filtered
                        // out.
                        result = response.body();
                    }
                } catch (Exception e) {
                    Logger.e(e, e.getMessage());
                }
                rxOptional.setResult(result);
                return rxOptional;
            }

            @Override
            protected void onPostExecute(BaseResponse<List<LiveRoom>> data) {
                super.onPostExecute(data);
                if (mHomeView != null) {
                    mHomeView.loadLiveRooms(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mHomeView != null) {
                    mHomeView.loadLiveRooms(null);
                }
            }
        }.execute());
    }

    /**
     * Pages hold up to PAGE_SIZE stories; the view treats a shorter page as the last one.
     */
    @Override
    public void loadBrandStory(int pageNum) {
        addDisposable(new BaseAsyncTask<Integer, Void, BaseResponse<List<BrandStory>>>(mActivity, false) {
            @Override
            protected RxOptional<BaseResponse<List<BrandStory>>> doInBackground(Integer... params) {
                RxOptional<BaseResponse<List<BrandStory>>> rxOptional = new RxOptional<>();
                BaseResponse<List<BrandStory>> result = null;
                try {
                    Response<BaseResponse<List<BrandStory>>> response = SaleServiceManager.createGsonService(BrandStoryService.class)
                            .getBrandStoryList(params[0], PAGE_SIZE).execute();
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
            protected void onPostExecute(BaseResponse<List<BrandStory>> data) {
                super.onPostExecute(data);
                if (mHomeView != null) {
                    // Forwarded without a status check, like the module list and the live rooms.
                    mHomeView.onLoadBrandStory(data);
                }
            }

            @Override
            protected void doOnError() {
                super.doOnError();
                if (mHomeView != null) {
                    mHomeView.onLoadBrandStory(null);
                }
            }
        }.execute(pageNum));
    }
}
