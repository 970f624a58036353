package com.talrerix.dms.common.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared objects of the app.
 */
public class Constants {
    /**
     * Background threads for short jobs such as the chat login.
     */
    public static final ExecutorService sExecutorService = Executors.newCachedThreadPool();
}
