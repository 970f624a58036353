package com.talrerix.dms.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks for installed apps.
 */
public class APKUtils {

    /**
     * True when the WeChat app (com.tencent.mm) is installed.
     */
    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
