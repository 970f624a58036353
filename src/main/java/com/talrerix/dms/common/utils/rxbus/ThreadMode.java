package com.talrerix.dms.common.utils.rxbus;

/**
 * Thread on which RxBus calls a {@link Subscribe} method.
 */
public enum ThreadMode {
    /**
     * The Android main thread.
     */
    MAIN
}
