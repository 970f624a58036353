/*
 * Wraps the platform FingerprintManager so a caller can check for hardware and enrolled prints,
 * start one authentication and learn its outcome through a single listener. mAuthCallback turns
 * each platform callback into a listener call and keeps mAuthenticating in step. The flag becomes
 * true once authenticate is accepted and false on success, error or onDestroy. It stays true
 * across a mismatch or a help message, because the platform keeps scanning in those cases. The
 * expected order of calls is setFingerprintManager, then startAuthenticate, then onDestroy. After
 * onDestroy the object reports no support and refuses to start.
 */
package com.talrerix.dms.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.CancellationSignal;

import com.micky.logger.Logger;

/**
 * Runs one fingerprint authentication at a time through FingerprintManager and reports it to an
 * IFingerprintResultListener.
 */
public class FingerprintCore {

    private FingerprintManager mFingerprintManager;
    private CancellationSignal mCancellationSignal;
    private IFingerprintResultListener mResultListener;
    /**
     * Only startAuthenticate sets this true. The success callback, the error callback, a throwing
     * start and onDestroy set it false.
     */
    private boolean mAuthenticating;

    private final FingerprintManager.AuthenticationCallback mAuthCallback = new FingerprintManager.AuthenticationCallback() {
        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            mAuthenticating = false;
            if (mResultListener != null) {
                mResultListener.onAuthenticateSuccess();
            }
        }

        @Override
        public void onAuthenticationFailed() {
            // Neither a mismatch nor a help message below clears mAuthenticating, because the scan
            // is still running. The listener sees both as onAuthenticateFailed, with 0 as the code
            // for a mismatch.
            if (mResultListener != null) {
                mResultListener.onAuthenticateFailed(0, "指纹不匹配，请重试");
            }
        }

        @Override
        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
            if (mResultListener != null) {
                // A null help text is passed on as an empty string, so the listener never gets
                // null.
                mResultListener.onAuthenticateFailed(helpCode, helpString == null ? "" : helpString.toString());
            }
        }

        @Override
        public void onAuthenticationError(int errorCode, CharSequence errString) {
            // An error ends the authentication, so the flag drops before the listener is told.
            mAuthenticating = false;
            if (mResultListener != null) {
                mResultListener.onAuthenticateError(errorCode, errString == null ? "" : errString.toString());
            }
        }
    };

    public FingerprintCore(Context context) {
        try {
            // If the lookup throws, the manager stays null. isSupport and
            // isHasEnrolledFingerprints then return false, and startAuthenticate reports false.
            mFingerprintManager = context.getSystemService(FingerprintManager.class);
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
        }
    }

    /**
     * Despite its name, this method stores the listener that every callback reports to. Passing
     * null silences those callbacks.
     */
    public void setFingerprintManager(IFingerprintResultListener listener) {
        mResultListener = listener;
    }

    /**
     * True when the device has fingerprint hardware the app may use.
     */
    public boolean isSupport() {
        try {
            // A SecurityException, for example when the fingerprint permission is not granted, is
            // logged and treated as no support.
            return mFingerprintManager != null && mFingerprintManager.isHardwareDetected();
        } catch (SecurityException e) {
            Logger.e(e, e.getMessage());
            return false;
        }
    }

    public boolean isHasEnrolledFingerprints() {
        try {
            return mFingerprintManager != null && mFingerprintManager.hasEnrolledFingerprints();
        } catch (SecurityException e) {
            Logger.e(e, e.getMessage());
            return false;
        }
    }

    public boolean isAuthenticating() {
        return mAuthenticating;
    }

    /**
     * A fresh CancellationSignal is made for each start, so onDestroy cancels only the latest one.
     */
    public void startAuthenticate() {
        if (mFingerprintManager == null) {
            if (mResultListener != null) {
                mResultListener.onStartAuthenticateResult(false);
            }
            return;
        }
        try {
            mCancellationSignal = new CancellationSignal();
            // No crypto object is passed, so a success confirms the user but unlocks no key. The
            // flags are 0.
            mFingerprintManager.authenticate(null, mCancellationSignal, 0, mAuthCallback, null);
            // The flag is set only after authenticate returns, so a throwing call leaves it false
            // through the catch below.
            mAuthenticating = true;
            if (mResultListener != null) {
                mResultListener.onStartAuthenticateResult(true);
            }
        } catch (Exception e) {
            Logger.e(e, e.getMessage());
            mAuthenticating = false;
            if (mResultListener != null) {
                mResultListener.onStartAuthenticateResult(false);
            }
        }
    }

    /**
     * Cancels a running authentication; no callback reaches the listener afterwards.
     */
    public void onDestroy() {
        // The listener is cleared before the cancel, so the error callback that cancelling
        // triggers reaches nobody.
        mResultListener = null;
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
        mAuthenticating = false;
        // Dropping the manager makes any later startAuthenticate report false instead of scanning.
        mFingerprintManager = null;
    }

    public interface IFingerprintResultListener {
        void onAuthenticateSuccess();

        void onAuthenticateFailed(int helpId, String errString);

        void onAuthenticateError(int errMsgId, String errString);

        void onStartAuthenticateResult(boolean isSuccess);
    }
}
