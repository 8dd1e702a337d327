/*
 * Forwards the game activity's lifecycle, result, permission, window and key callbacks to the
 * SdkProxyManager singleton, mostly after the platform's own handling has run. There are two
 * exceptions. Back goes only to the manager, and a key press reaches super only when the manager
 * declines it. onCreate hands the manager this activity before any other callback is forwarded.
 */
package com.zenrotix.n3d.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.zenrotix.n3d.sdk.SdkProxyManager;

/**
 * The game activity. It hands itself to the channel SDK manager in onCreate and forwards its
 * callbacks to the manager's methods of the same names; the game's script calls initSdk.
 */
public class UnityMainActivity extends Activity {

    /**
     * Tag used by the static log helper, which writes at debug level.
     */
    private static final String TAG = "UnityMainActivity";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes this as both arguments after the saved state, so the manager gets the activity
        // before any later forwarded callback.
        SdkProxyManager.GetInstance().onCreate(savedInstanceState, this, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super runs first here and in the lifecycle overrides below, so the manager sees each
        // event after the platform has handled it.
        SdkProxyManager.GetInstance().onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        SdkProxyManager.GetInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkProxyManager.GetInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkProxyManager.GetInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkProxyManager.GetInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkProxyManager.GetInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Forwarded after super.onDestroy, so the manager's part runs once the activity's own
        // teardown is done.
        SdkProxyManager.GetInstance().onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager adds to the same outState after the activity's views have saved their state
        // into it.
        SdkProxyManager.GetInstance().onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        SdkProxyManager.GetInstance().onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Not passed to super: the manager decides what back does.
     */
    @Override
    public void onBackPressed() {
        // Without super, back never finishes the activity by default; whatever back does comes
        // from the manager.
        SdkProxyManager.GetInstance().onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of activities started for a result reach the manager with codes and data
        // unchanged.
        SdkProxyManager.GetInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        SdkProxyManager.GetInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        SdkProxyManager.GetInstance().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SdkProxyManager.GetInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        SdkProxyManager.GetInstance().onWindowAttributesChanged(params);
    }

    /**
     * A key the manager consumes goes no further; others get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The manager sees each key first; the default handling runs only when it returns false.
        if (SdkProxyManager.GetInstance().onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
