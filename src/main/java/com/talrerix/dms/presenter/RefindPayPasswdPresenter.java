package com.talrerix.dms.presenter;

/**
 * Resets the pay password. The login password has its own RefindPasswdPresenter.
 */
public interface RefindPayPasswdPresenter extends BasePresenter {

    interface RefindPayPasswdView {
        void onRefindPasswd(boolean result);
    }

    void refindPasswd(String phone, String password, String code);
}
