package com.talrerix.dms.common.utils;

import android.os.Environment;

/**
 * Storage locations of the app.
 */
public class Constant {
    /**
     * The app's folder on external storage; downloads go to its "downlaod_tby" subfolder.
     */
    public static final String APP_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/dms";
}
