package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.talrerix.dms.view.LoadingDialog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * AsyncTask on RxJava: onPreExecute on the calling thread, doInBackground on an io thread, then
 * onPostExecute with the result (null if none was set), or doOnError if doInBackground threw or
 * returned null, on the main thread. With showLoading a loading dialog is shown until then.
 */
public abstract class BaseAsyncTask<Params, Progress, Result> {

    private static final String TAG = "BaseAsyncTask";

    private final Context mContext;
    private final boolean mShowLoading;
    private LoadingDialog mLoadingDialog;

    public BaseAsyncTask() {
        this(null, false);
    }

    public BaseAsyncTask(Context context, boolean showLoading) {
        this.mContext = context;
        this.mShowLoading = showLoading;
    }

    protected void onPreExecute() {
        if (mShowLoading && canShowDialog()) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.show();
        }
    }

    protected abstract RxOptional<Result> doInBackground(Params... params);

    protected void onPostExecute(Result result) {
        dismissLoading();
    }

    protected void doOnError() {
        dismissLoading();
    }

    /**
     * Changes the message of the loading dialog while it is shown.
     */
    protected void setLoadingText(int resId) {
        if (mLoadingDialog == null || !canShowDialog()) {
            return;
        }
        mLoadingDialog.dismiss();
        mLoadingDialog = new LoadingDialog(mContext, mContext.getString(resId));
        mLoadingDialog.show();
    }

    /**
     * Starts the task. Disposing the result drops the callbacks and closes the loading dialog.
     */
    @SafeVarargs
    public final Disposable execute(Params... arguments) {
        final Params[] params = typed(arguments);
        onPreExecute();
        return Observable.create(new ObservableOnSubscribe<RxOptional<Result>>() {
            @Override
            public void subscribe(ObservableEmitter<RxOptional<Result>> emitter) {
                RxOptional<Result> optional;
                try {
                    optional = doInBackground(params);
                } catch (RuntimeException e) {
                    // tryOnError: a task disposed meanwhile has no one left to tell.
                    emitter.tryOnError(e);
                    return;
                }
                if (optional == null) {
                    emitter.tryOnError(new NullPointerException("doInBackground returned null"));
                    return;
                }
                emitter.onNext(optional);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(new Action() {
                    @Override
                    public void run() {
                        dismissLoading();
                    }
                })
                .subscribe(new Consumer<RxOptional<Result>>() {
                    @Override
                    public void accept(RxOptional<Result> optional) {
                        onPostExecute(optional.getResult());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e(TAG, "task failed", throwable);
                        doOnError();
                    }
                });
    }

    /**
     * Callers hold tasks by their raw type, so their arguments arrive as Object[]; the subclass's
     * doInBackground takes its own array type, which the arguments are copied into.
     */
    @SuppressWarnings("unchecked")
    private Params[] typed(Params[] params) {
        for (Method method : getClass().getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals("doInBackground") && !method.isBridge() && types.length == 1
                    && !types[0].isInstance(params)) {
                Object array = Array.newInstance(types[0].getComponentType(), params.length);
                System.arraycopy(params, 0, array, 0, params.length);
                return (Params[]) array;
            }
        }
        return params;
    }

    private boolean canShowDialog() {
        return mContext != null && !(mContext instanceof Activity && ((Activity) mContext).isFinishing());
    }

    private void dismissLoading() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
        mLoadingDialog = null;
    }
}
