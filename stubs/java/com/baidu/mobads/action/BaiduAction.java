// Stand-in for an ad-tracking SDK (ad/analytics services are not rebuilt): each call is only logged.
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

public class BaiduAction {

    private static final String TAG = "BaiduAction";

    public static void enableClip(boolean enable) {
        Log.d(TAG, "enableClip(" + enable + ")");
    }

    public static void setPrintLog(boolean print) {
        Log.d(TAG, "setPrintLog(" + print + ")");
    }

    /**
     * Nothing is set up here, so later logAction calls are never reported as they would be by the
     * real SDK.
     */
    public static void init(Context context, long userActionSetId, String appSecretKey) {
        Log.d(TAG, "init(" + context + ", " + userActionSetId + ", " + appSecretKey + ")");
    }

    public static void setActivateInterval(Context context, int days) {
        Log.d(TAG, "setActivateInterval(" + context + ", " + days + ")");
    }

    public static void logAction(String action) {
        Log.d(TAG, "logAction(" + action + ")");
    }

    public static void logAction(String action, JSONObject params) {
        Log.d(TAG, "logAction(" + action + ", " + params + ")");
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult(" + requestCode + ", " + Arrays.toString(permissions) + ", "
                + Arrays.toString(grantResults) + ")");
    }

    public static void setPrivacyStatus(int status) {
        Log.d(TAG, "setPrivacyStatus(" + status + ")");
    }
}
