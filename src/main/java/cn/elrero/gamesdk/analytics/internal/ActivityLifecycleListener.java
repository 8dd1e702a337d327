package cn.elrero.gamesdk.analytics.internal;

import android.app.Activity;

/**
 * Covers destroyed, paused and resumed only. There are no started or stopped callbacks.
 */
public interface ActivityLifecycleListener {
    void onActivityDestroyed(Activity activity);
    void onActivityPaused(Activity activity);
    void onActivityResumed(Activity activity);
}
