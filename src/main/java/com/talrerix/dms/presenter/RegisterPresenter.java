package com.talrerix.dms.presenter;

public interface RegisterPresenter extends BasePresenter {

    interface RegisterView {
        void onRegister(boolean success);

        /**
         * Gets the inviter's name, or null when the code matches nobody or the request fails.
         */
        void onGetUserByInviteCode(String result);
    }

    void register(String phone, String password, String code, String inviteCode);

    void getUserByInviteCode(String inviteCode);
}
