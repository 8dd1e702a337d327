// Stand-in for a carrier one-key sign-in SDK: init always succeeds and the login screen is not shown;
// a login completes at once with a token made on the spot.
package com.xuanwu.jiyansdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuanwu.jiyansdk.ui.LoginActivityCallback;
import com.xuanwu.jiyansdk.utils.CompletionCallback;

import java.util.UUID;

public class AuthHelper {

    private static final String TAG = "JiYan";

    public static void initJiYanSDK(Application application, CompletionCallback callback) {
        Log.d(TAG, "initJiYanSDK(" + application + ")");
        callback.handler("success", null);
    }

    // Completes on the main thread, as the real login screen would.
    public static void startLoginActivity(Activity activity, Bundle options, final LoginActivityCallback callback) {
        Log.d(TAG, "startLoginActivity(" + activity + ", " + options + ")");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GlobalAuthInfo.authCode = "ac_" + UUID.randomUUID();
                callback.oneClickLoginCompletion("jy_" + UUID.randomUUID());
            }
        });
    }

    public static void closeLoginActivity() {
        Log.d(TAG, "closeLoginActivity()");
    }
}
