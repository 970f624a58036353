package com.talrerix.dms.presenter;

/**
 * Resets the login password. The pay password has its own RefindPayPasswdPresenter.
 */
public interface RefindPasswdPresenter extends BasePresenter {

    interface RefindPasswdView {
        void onRefindPasswd(boolean result);
    }

    void refindPasswd(String phone, String password, String code);
}
