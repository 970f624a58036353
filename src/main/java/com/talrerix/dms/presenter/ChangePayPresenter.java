/*
 * Declares resetpay with four strings: user id, identity, new_pople_number and user name. The view
 * callback takes a plain string.
 */
package com.talrerix.dms.presenter;

public interface ChangePayPresenter extends BasePresenter {
    interface ChangePayView {
        void changePayState(String changePayBeanBaseBean);
    }

    void resetpay(String u_id, String identity, String new_pople_number, String user_name);
}
