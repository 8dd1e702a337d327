package cn.elrero.gamesdk.analytics.internal;

import android.app.Activity;

/**
 * Covers started, paused and stopped only. There are no resumed or destroyed callbacks.
 */
public interface ActivityLifecycleListener {
    void onActivityStarted(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityStopped(Activity activity);
}
