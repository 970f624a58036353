/*
 * Declares loading a certification result keyed by a string, with the view receiving the whole
 * BaseResponse around a CertificationResult.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.CertificationResult;
import com.talrerix.dms.domain.netservice.response.BaseResponse;

public interface CertificationResultPresenter extends BasePresenter {

    interface CertificationResultView{
        void loadResult(BaseResponse<CertificationResult> result);
    }

    void loadCertificationResult(String result);
}
