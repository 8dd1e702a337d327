/*
 * Application subclass that passes its base context and its creation to QSGameSdk, then registers
 * a YyqsSdkManager with SdkProxyManager so later GetInstance calls return that one instance.
 */
package com.zenrotix.n3d.sdk.yyxxqsfl64;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import cn.elrero.gamesdk.base.QSGameSdk;

import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;

public class YyqsSdkApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UnityMainActivity.log("YyqsSdkApplication  initApplication1");
        QSGameSdk.getInstance().initApplication(this);
        Log.d("YyqsSdkApplication", "initSdk000");
        // Registration comes after initApplication, so the manager exists only once the SDK's
        // application setup has run.
        SdkProxyManager.Init(new YyqsSdkManager());
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Android calls attachBaseContext before onCreate, so the SDK gets the base context before
        // initApplication.
        QSGameSdk.getInstance().attachBaseContext(this, base);
    }
}
