/*
 * Runs a fingerprint check in a dialog and reports the outcome to a caller-supplied
 * FingerprintInterFace as one of the Config codes. onCreateView inflates the layout, builds a
 * FingerprintCore wired to mResultListener, and then starts recognition 500 ms later. The listener
 * callbacks update tv_content and forward a code. onDestroy tears down and nulls the core, and the
 * delayed start checks for that. setFingerprintInterFace must be called before the dialog is
 * shown, because neither the callbacks nor the unsupported-device path check it for null.
 */
package com.talrerix.dms.view;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.talrerix.dms.R;
import com.talrerix.dms.common.utils.Config;
import com.talrerix.dms.fingerprint.FingerprintCore;
import com.talrerix.dms.fingerprint.FingerprintUtil;
import com.talrerix.dms.fingerprint.KeyguardLockScreenManager;

public class FingerprintDialog extends DialogFragment {
    private ImageView fingerprint_guide;
    private TextView tv_content;
    private KeyguardLockScreenManager mKeyguardLockScreenManager;
    private FingerprintCore mFingerprintCore;
    private FingerprintInterFace fingerprintInterFace;
    /**
     * Each callback except the start callback forwards one Config code and then shows either
     * errString from the core or a fixed message in tv_content.
     */
    private FingerprintCore.IFingerprintResultListener mResultListener = new FingerprintCore.IFingerprintResultListener() {
        @Override
        public void onAuthenticateSuccess() {
            //识别成功
            fingerprintInterFace.fingerprint(Config.FINGERPRINT_SUCCESS);
            tv_content.setText("\u6307\u7eb9\u9a8c\u8bc1\u6210\u529f");
        }

        @Override
        public void onAuthenticateFailed(int helpId, String errString) {
            fingerprintInterFace.fingerprint(Config.FINGERPRINT_FAILE);
            tv_content.setText(errString);
        }

        @Override
        public void onAuthenticateError(int errMsgId, final String errString) {
            fingerprintInterFace.fingerprint(Config.FINGERPRINT_ERROR);
            tv_content.setText(errString);
        }

        @Override
        public void onStartAuthenticateResult(boolean isSuccess) {
            // The same prompt is shown whether isSuccess is true or false; isSuccess is only
            // logged.
            tv_content.setText("\u8bf7\u9a8c\u8bc1\u6307\u7eb9");
            Log.e("mResultListener", "onStartAuthenticateResult: "+isSuccess );
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature has to be requested before the dialog's content is set, so this runs
        // here, before the view is returned.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fingerprint_view, container);
        initView(view);
        initFingerprintCore();
        // The Runnable can still fire after the dialog is destroyed, which is why
        // startFingerprintRecognition returns early on a null mFingerprintCore.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startFingerprintRecognition();
            }
        }, 500);
        return view;
    }

    private void initFingerprintCore() {
        mFingerprintCore = new FingerprintCore(getContext());//指纹识别初始化
        // The listener is attached before the delayed start, so the first result already has a
        // target.
        mFingerprintCore.setFingerprintManager(mResultListener);
        mKeyguardLockScreenManager = new KeyguardLockScreenManager(getContext());
    }

    public void setFingerprintInterFace(FingerprintInterFace fingerprintInterFace) {
        this.fingerprintInterFace = fingerprintInterFace;
    }

    private void initView(View view) {
        tv_content = (TextView) view.findViewById(R.id.tv_content);
        fingerprint_guide = (ImageView) view.findViewById(R.id.fingerprint_guide);
    }

    private void startFingerprintRecognition() {
        // 延迟执行时对话框可能已销毁
        if (mFingerprintCore == null) {
            return;
        }
        // There are three outcomes: no hardware support dismisses the dialog and reports NOSUPORT;
        // support with no enrolled fingers opens the system settings page and reports nothing
        // while the dialog stays open; otherwise authentication starts.
        if (mFingerprintCore.isSupport()) {
            // 判断是否有录入指纹。
            if (!mFingerprintCore.isHasEnrolledFingerprints()) {
                FingerprintUtil.openFingerPrintSettingPage(getContext());//跳转到系统的录入指纹页面
                return;
            }

            // This guard prevents a second start while a check is already running.
            if (!mFingerprintCore.isAuthenticating()) {
                mFingerprintCore.startAuthenticate();
            }

        } else {
            tv_content.setText("\u6307\u7eb9\u9a8c\u8bc1\u542f\u52a8\u5931\u8d25");
            dismiss();
            fingerprintInterFace.fingerprint(Config.FINGERPRINT_NOSUPORT);
        }

    }


    @Override
    public void onDestroy() {
        // The core is destroyed before the listener reference is dropped, so it is not left
        // holding the listener.
        if (mFingerprintCore != null) {
            mFingerprintCore.onDestroy();
            mFingerprintCore = null;
        }
        if (mKeyguardLockScreenManager != null) {
            mKeyguardLockScreenManager.onDestroy();
            mKeyguardLockScreenManager = null;
        }
        mResultListener = null;
        super.onDestroy();
    }

    /**
     * The caller receives FINGERPRINT_SUCCESS, FINGERPRINT_FAILE, FINGERPRINT_ERROR or
     * FINGERPRINT_NOSUPORT from Config.
     */
    public interface FingerprintInterFace {
        void fingerprint(int code);
    }


}
