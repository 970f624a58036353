/*
 * Declares a paged fetch of the share list, delivered whole through ShareListView.getShare.
 */
package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.ShareListBean;

public interface ShareListPresenter extends BasePresenter {

    void sendShare(int page);

    interface ShareListView {
        void getShare(ShareListBean data);
    }
}
