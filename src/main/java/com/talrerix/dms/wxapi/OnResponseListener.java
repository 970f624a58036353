package com.talrerix.dms.wxapi;

/**
 * Outcome of a WeChat share, reported by WXShare when WXEntryActivity receives the response.
 */
public interface OnResponseListener {
    void onSuccess();

    void onCancel();

    void onFail(String message);
}
