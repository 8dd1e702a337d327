// Stand-in for an analytics SDK (ad/analytics services are not rebuilt): each call is only logged.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    private static final String TAG = "AppLog";

    /**
     * The id is not kept, unlike the real SDK, which attaches it to later events.
     */
    public static void setUserUniqueID(String id) {
        Log.d(TAG, "setUserUniqueID(" + id + ")");
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.d(TAG, "onEventV3(" + event + ", " + params + ")");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause(" + activity + ")");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume(" + activity + ")");
    }

    public static void setEncryptAndCompress(boolean enable) {
        Log.d(TAG, "setEncryptAndCompress(" + enable + ")");
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        Log.d(TAG, "init(" + context + ", " + config + ", " + activity + ")");
    }
}
