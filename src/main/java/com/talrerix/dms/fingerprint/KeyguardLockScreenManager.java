/*
 * Looks up the KeyguardManager system service when built and drops the reference in onDestroy. No
 * method here reads it.
 */
package com.talrerix.dms.fingerprint;

import android.app.KeyguardManager;
import android.content.Context;

/**
 * Holds the KeyguardManager for the fingerprint dialog until onDestroy.
 */
public class KeyguardLockScreenManager {

    /**
     * This field is null after onDestroy.
     */
    private KeyguardManager mKeyguardManager;

    public KeyguardLockScreenManager(Context context) {
        mKeyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    public void onDestroy() {
        mKeyguardManager = null;
    }
}
