/*
 * Counts activities between onActivityStarted and onActivityStopped, so that only the change from
 * none started to one, and from one back to none, reaches dispatcher index 31. Moving between the
 * app's own activities keeps the count above zero and sends nothing.
 */
package com.bytedance.gameprotect;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import jaldalix.common.plugin.GameProtectDispatcher;
import jaldalix.common.plugin.PluginEnvironment;

/**
 * Tells the protection engine when the app comes to the foreground (1) and goes to the background (0).
 */
public final class AppLifecycleListener implements Application.ActivityLifecycleCallbacks {
    /**
     * Not synchronised; Android delivers activity lifecycle callbacks on the main thread.
     */
    private int startedActivities;

    /**
     * The app context must be an Application, or the cast throws ClassCastException.
     */
    public static void register() {
        ((Application) PluginEnvironment.getAppContext()).registerActivityLifecycleCallbacks(new AppLifecycleListener());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment compares the old count: 0 to 1 sends 1, while 1 to 2 sends nothing.
        if (startedActivities++ == 0) {
            GameProtectDispatcher.dispatch(31, 1);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Pre-decrement compares the new count: 2 to 1 sends nothing, while 1 to 0 sends 0.
        if (--startedActivities == 0) {
            GameProtectDispatcher.dispatch(31, 0);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
