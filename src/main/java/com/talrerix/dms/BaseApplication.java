/*
 * Keeps a static copy of the application context, set in onCreate, so code without a Context can
 * reach it through getContext. It also registers a lifecycle listener that adds each activity
 * created after that point to AppManager and removes it once it is destroyed. getContext returns
 * null if it is called before onCreate has run.
 */
package com.talrerix.dms;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talrerix.dms.common.utils.AppManager;

/**
 * The application object. It keeps the application context for code that has no Context of its
 * own, and tracks the open activities for AppManager.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context lives as long as the process, so holding it in a static field
        // does not tie the field to any one screen.
        sContext = getApplicationContext();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                AppManager.removeActivity(activity);
            }
        });
    }
}
