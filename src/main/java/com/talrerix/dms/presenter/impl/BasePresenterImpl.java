package com.talrerix.dms.presenter.impl;

import android.app.Activity;

import com.talrerix.dms.presenter.BasePresenter;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the presenters: keeps the activity and the running tasks, and stops the tasks in
 * onDestroy so no answer reaches a closed screen.
 */
public class BasePresenterImpl implements BasePresenter {

    protected Activity mActivity;
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public BasePresenterImpl(Activity activity) {
        this.mActivity = activity;
    }

    protected void addDisposable(Disposable disposable) {
        mDisposables.add(disposable);
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
        mDisposables.clear();
    }
}
