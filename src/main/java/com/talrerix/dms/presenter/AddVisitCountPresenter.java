/*
 * Declares posting a visit for one article id; unlike most presenters here, it does not extend
 * BasePresenter.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;

public interface AddVisitCountPresenter {
    void sendAddVisitCount(String articleId);
    interface AddVisitCountView{
        void getShareNum(BaseBean<String> worksBean);
    }
}
