/*
 * Pairs a getAboutUs request with a view callback receiving the content as a string.
 */
package com.talrerix.dms.presenter;

public interface AboutUsPresenter extends BasePresenter {
    interface AboutUsView{
        void onGetAboutUs(String content);
    }
    void getAboutUs();
}
