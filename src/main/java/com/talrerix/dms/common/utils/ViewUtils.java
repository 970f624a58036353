package com.talrerix.dms.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.talrerix.dms.BaseApplication;
import com.talrerix.dms.activity.MethodLoginActivity;
import com.talrerix.dms.domain.cache.UserCache;
import com.talrerix.dms.domain.netservice.common.token.TokenManager;
import com.hyphenate.chat.ChatClient;

/**
 * UI helpers used all over the app: toasts, clipboard, keyboard, sizes, and the login state.
 */
public class ViewUtils {

    /**
     * Two clicks closer together than this count as one.
     */
    private static final long MIN_CLICK_INTERVAL = 800;
    private static long sLastClickTime;
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void showToastError(String msg) {
        showToast(msg);
    }

    public static void showToastError(int resId) {
        showToast(BaseApplication.getContext().getString(resId));
    }

    public static void showToastSuccess(String msg) {
        showToast(msg);
    }

    public static void showToastSuccess(int resId) {
        showToast(BaseApplication.getContext().getString(resId));
    }

    public static void showToastInfo(String msg) {
        showToast(msg);
    }

    public static void showToastInfo(int resId) {
        showToast(BaseApplication.getContext().getString(resId));
    }

    public static void showToastWarning(String msg) {
        showToast(msg);
    }

    /**
     * Shown on the main thread whatever thread calls. Empty text shows nothing.
     */
    private static void showToast(final String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            sMainHandler.post(show);
        }
    }

    /**
     * True when the previous click was less than 0.8 s ago, so the caller ignores this one.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - sLastClickTime < MIN_CLICK_INTERVAL;
        if (!fast) {
            sLastClickTime = now;
        }
        return fast;
    }

    public static void copy(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        }
    }

    /**
     * Closes the soft keyboard of the activity's focused view.
     */
    public static void hideKeyboard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Logged in means a user is cached and a session token is stored.
     */
    public static boolean isLogin(Context context) {
        return UserCache.getInstance().getUser() != null
                && !TextUtils.isEmpty(SPUtils.getObject("token", ""));
    }

    /**
     * Opens the login screen.
     */
    public static void goLogin(Context context) {
        Intent intent = new Intent(context, MethodLoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Ends the session: the stored token and the cached user are cleared, and the chat logs out.
     */
    public static void logout(Context context) {
        ChatClient.getInstance().logout(true, null);
        SPUtils.putObject("token", "");
        SPUtils.putObject("key_user", null);
        TokenManager.getInstance().setToken("");
        UserCache.getInstance().setUser(null);
    }

    public static int dip2px(float dp) {
        float density = BaseApplication.getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static DisplayMetrics getScreenInfo(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * The system status bar height in pixels, 0 when the system does not say.
     */
    public static int getStatusBarHeight(FragmentActivity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
