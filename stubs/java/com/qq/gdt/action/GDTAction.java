// Stand-in for an ad-tracking SDK (ad/analytics services are not rebuilt): each call is only logged.
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class GDTAction {

    private static final String TAG = "GDTAction";

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        Log.d(TAG, "init(" + context + ", " + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void setPrivateController(PrivateController controller) {
        Log.d(TAG, "setPrivateController(" + controller + ")");
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction(" + action + ")");
    }

    /**
     * This is only logged, whereas the real SDK uploads the action for conversion tracking.
     */
    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction(" + action + ", " + params + ")");
    }
}
