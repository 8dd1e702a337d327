// Stand-in for an analytics SDK's game event helper (ad/analytics services are not rebuilt): each call is only logged.
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    private static final String TAG = "AppLog";

    public static void onEventRegister(String method, boolean success) {
        Log.d(TAG, "onEventRegister(" + method + ", " + success + ")");
    }

    public static void onEventLogin(String method, boolean success) {
        Log.d(TAG, "onEventLogin(" + method + ", " + success + ")");
    }

    /**
     * This is only logged here, whereas the real helper reports the purchase as an analytics
     * event.
     */
    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean success, int amount) {
        Log.d(TAG, "onEventPurchase(" + type + ", " + name + ", " + id + ", " + num + ", " + channel
                + ", " + currency + ", " + success + ", " + amount + ")");
    }

    public static void onEventCreateGameRole(String roleId) {
        Log.d(TAG, "onEventCreateGameRole(" + roleId + ")");
    }
}
