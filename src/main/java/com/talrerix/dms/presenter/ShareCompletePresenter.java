/*
 * Declares the share-complete report, whose raw BaseBean answer goes to shareCompleresult.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.BaseBean;

public interface ShareCompletePresenter extends BasePresenter {

    void shareComplete();

    interface shareCompleteView {
        void shareCompleresult(BaseBean bean);
    }
}
