// Stand-in for an ad-tracking SDK (ad/analytics services are not rebuilt): each call is only logged.
package com.kwai.monitor.log;

import android.app.Activity;
import android.util.Log;

public class TurboAgent {

    private static final String TAG = "TurboAgent";

    public static void init(TurboConfig config) {
        Log.d(TAG, "init(" + config + ")");
    }

    public static void onAppActive() {
        Log.d(TAG, "onAppActive()");
    }

    public static void onRegister() {
        Log.d(TAG, "onRegister()");
    }

    /**
     * This is only logged, whereas the real SDK reports the payment for ad attribution.
     */
    public static void onPay(double amount) {
        Log.d(TAG, "onPay(" + amount + ")");
    }

    public static void onGameCreateRole(String roleName) {
        Log.d(TAG, "onGameCreateRole(" + roleName + ")");
    }

    public static void onGameUpgradeRole(int level) {
        Log.d(TAG, "onGameUpgradeRole(" + level + ")");
    }

    public static void onPageResume(Activity activity) {
        Log.d(TAG, "onPageResume(" + activity + ")");
    }

    public static void onPagePause(Activity activity) {
        Log.d(TAG, "onPagePause(" + activity + ")");
    }
}
