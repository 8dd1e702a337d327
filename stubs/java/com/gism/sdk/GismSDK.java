// Stand-in for an analytics SDK (ad/analytics services are not rebuilt): each call is only logged.
package com.gism.sdk;

import android.util.Log;

import com.gism.sdk.event.IGismEvent;

public class GismSDK {

    private static final String TAG = "Gism";

    public static void debug() {
        Log.d(TAG, "debug()");
    }

    public static void init(GismConfig config) {
        Log.d(TAG, "init(" + config + ")");
    }

    public static void onLaunchApp() {
        Log.d(TAG, "onLaunchApp()");
    }

    public static void onExitApp() {
        Log.d(TAG, "onExitApp()");
    }

    public static void onEvent(IGismEvent event) {
        Log.d(TAG, "onEvent(" + event.getAction() + ", " + event.getCategory() + ", " + event.getType()
                + ", " + event.getValues() + ")");
    }
}
