/*
 * Fetches the list of start-page images from the shop service and gives it to a launch view.
 * getimglist runs startPageImages synchronously in the task's background step and wraps any body
 * in an RxOptional. The view's onLanuchImg then receives that bean on success or null on the error
 * path.
 */
package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.common.utils.BaseAsyncTask;
import com.talrerix.dms.common.utils.RxOptional;
import com.talrerix.dms.domain.model.BaseBean;
import com.talrerix.dms.domain.model.LanuchBean;
import com.talrerix.dms.domain.netservice.SaleServiceManager;
import com.talrerix.dms.domain.netservice.ShopService;
import com.talrerix.dms.presenter.LanuchPresenter;

import java.io.IOException;

import retrofit2.Response;

public class LanuchPresenterImpl extends BasePresenterImpl implements LanuchPresenter {
    LanuchView lanuchView;

    public LanuchPresenterImpl(Activity activity, LanuchView lanuchView) {
        super(activity);
        this.lanuchView = lanuchView;
    }

    @Override
    public void getimglist() {
        // Declared with the raw BaseAsyncTask type; the anonymous subclass sets the generics to no
        // input parameters and a BaseBean of LanuchBean.
        BaseAsyncTask task =
                new BaseAsyncTask<Void, Void, BaseBean<LanuchBean>>(mActivity, true) {

                    @Override
                    protected RxOptional<BaseBean<LanuchBean>> doInBackground(Void... params) {
                        RxOptional<BaseBean<LanuchBean>> optional = new RxOptional<>();
                        try {
                            Response<BaseBean<LanuchBean>> response = SaleServiceManager
                                    .createGsonService(ShopService.class)
                                    .startPageImages()
                                    .execute();
                            // No status check is made and no code is stored, so any non-null body
                            // becomes the result whatever its status.
                            if (response!= null && response.body() != null) {
                                optional.setResult(response.body());
                            }
                        } catch (IOException e) {
                            // The failure is only printed, not sent to the logger, and the
                            // optional is left empty.
                            e.printStackTrace();
                        }
                        return optional;
                    }

                    @Override
                    protected void onPostExecute(BaseBean<LanuchBean> lanuchBeen) {
                        super.onPostExecute(lanuchBeen);
                        if (lanuchView != null){
                            lanuchView.onLanuchImg(lanuchBeen);
                        }
                    }

                    @Override
                    protected void doOnError() {
                        super.doOnError();
                        if (lanuchView != null){
                            lanuchView.onLanuchImg(null);
                        }
                    }
                };
        // execute takes no arguments, which matches the Void parameter type.
        addDisposable(task.execute());
    }
}
