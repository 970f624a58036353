package com.talrerix.dms.common.utils;

/**
 * What BaseAsyncTask.doInBackground hands back: a result that may be null, and a code.
 */
public class RxOptional<T> {

    private T result;
    private int code;

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
