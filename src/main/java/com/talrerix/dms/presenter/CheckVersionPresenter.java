/*
 * Declares a version check with a loading flag, delivered as VersionInfo, and an agreement load by
 * code, delivered as a BaseResponse of Agreement.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.Agreement;
import com.talrerix.dms.domain.model.VersionInfo;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

public interface CheckVersionPresenter extends BasePresenter {

    interface CheckVersionView{
        void onCheckVersion(VersionInfo versionInfo);
        void onLoad(BaseResponse<Agreement> agreement);
    }

    void checkVersion(boolean showLoading);
    void loadUrl(String code);
}
