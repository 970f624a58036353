package com.talrerix.dms.presenter;

import com.talrerix.dms.domain.model.User;

public interface UserPresenter extends BasePresenter {

    interface UserView {
        void onLoadToken(String token);

        void onGetMyInfo(User info);

        void onSaveHead(boolean result);
    }

    /**
     * Fetches the Qiniu upload token; the view gets it through onLoadToken (null on failure).
     */
    void loadToken();
}
