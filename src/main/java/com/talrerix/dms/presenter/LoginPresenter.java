/*
 * Declares login by phone and password plus autoLogin; the view learns only success or failure.
 */
package com.talrerix.dms.presenter;

public interface LoginPresenter extends BasePresenter{
    void autoLogin();

    interface LoginView{
        void onLogin(boolean isSuccess);
    }

    void login(String phone,String password);
}
