/*
 * Lifecycle hooks that every extending presenter must implement, plus a BaseView with calls to
 * show and hide loading.
 */
package com.talrerix.dms.presenter;

public interface BasePresenter {
    void onCreate();
    void onPause();
    void onResume();
    void onDestroy();
    interface BaseView{
        void showLoading();
        void hiddenLoading();
    }
}
