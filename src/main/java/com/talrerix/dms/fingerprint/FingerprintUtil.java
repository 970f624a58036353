/*
 * Opens the system screen for adding a fingerprint, falling back to the general settings page when
 * no activity handles the first intent.
 */
package com.talrerix.dms.fingerprint;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

/**
 * Holds static helpers only and keeps no state.
 */
public class FingerprintUtil {

    /**
     * Opens the system page for enrolling a fingerprint, or the security settings where that page
     * does not exist.
     */
    public static void openFingerPrintSettingPage(Context context) {
        Intent intent = new Intent(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                ? Settings.ACTION_FINGERPRINT_ENROLL : Settings.ACTION_SECURITY_SETTINGS);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. Without it, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The fallback also adds NEW_TASK for a non-Activity context. This second start has no
            // catch of its own.
            Intent settings = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                settings.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(settings);
        }
    }
}
