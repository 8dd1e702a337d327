/*
 * Public entry point of the game SDK. Each method hands its arguments unchanged to a single
 * SdkBridgeImpl built in the constructor and returns that call's result when there is one, so
 * behavior, threading and callback timing are all decided in SdkBridgeImpl. The methods cover app
 * setup (initApplication, attachBaseContext, initialize), account, payment and role calls that
 * report through ICallback, exit and float-center callback hooks, and relays for the host
 * Activity's own lifecycle and result callbacks.
 */
package cn.elrero.gamesdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;

import java.util.List;

public class SdkBridge {
    /**
     * The only delegate. The null initializer is replaced in the constructor, so every method
     * relies on that instance being built.
     */
    private SdkBridgeImpl impl = null;

    public SdkBridge(Context context) {
        impl = new SdkBridgeImpl(context);
    }

    public void initApplication(Application application) {
        impl.initApplication(application);
    }

    public void attachBaseContext(Application application, Context base) {
        impl.attachBaseContext(application, base);
    }

    /**
     * isLandscape is a boxed Boolean passed through unchecked, so a null reaches SdkBridgeImpl as
     * is.
     */
    public void initialize(Activity activity, Boolean isLandscape, ICallback callback) {
        impl.initialize(activity, isLandscape, callback);
    }

    /**
     * Only asks isAgreementGranted for the current state. callAgreementDialog is the method that
     * passes the Activity and callback on to checkAgreement.
     */
    public boolean requestAgreement() {
        return impl.isAgreementGranted();
    }

    public void callAgreementDialog(Activity activity, ICallback callback) {
        impl.checkAgreement(activity, callback);
    }

    public void login(Activity activity, ICallback callback) {
        impl.login(activity, callback);
    }

    public void charge(Activity activity, QSChargeInfo chargeInfo, ICallback callback) {
        impl.charge(activity, chargeInfo, callback);
    }

    public void roleCreate(Activity activity, QSRoleInfo roleInfo, ICallback callback) {
        impl.roleCreate(activity, roleInfo, callback);
    }

    public void roleUpgrade(Activity activity, QSRoleInfo roleInfo, ICallback callback) {
        impl.roleUpgrade(activity, roleInfo, callback);
    }

    /**
     * Maps to roleEnter; the public name differs from the implementation's.
     */
    public void roleLauncher(Activity activity, QSRoleInfo roleInfo, ICallback callback) {
        impl.roleEnter(activity, roleInfo, callback);
    }

    public void logout(Activity activity, ICallback callback) {
        impl.logout(activity, callback);
    }

    /**
     * The answer is the return value of bindActivity, so asking this question also passes the
     * Activity to that method.
     */
    public Boolean hasExitView(Activity activity) {
        return impl.bindActivity(activity);
    }

    public void openExitView(Activity activity, ICallback callback) {
        impl.openExitView(activity, callback);
    }

    /**
     * Passes the Activity and callback to setFloatLogoutCallback, in the same way that
     * onAuthExitGame passes them to setExitCallback.
     */
    public void onFloatCenterLogout(Activity activity, ICallback callback) {
        impl.setFloatLogoutCallback(activity, callback);
    }

    public void onAuthExitGame(Activity activity, ICallback callback) {
        impl.setExitCallback(activity, callback);
    }

    public void requestPermission(Activity activity, List<String> permissions, ICallback callback) {
        impl.requestPermission(activity, permissions, callback);
    }

    public String getCurrentOpenId() {
        return impl.getOpenId();
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        impl.onConfigurationChanged(activity, newConfig);
    }

    /**
     * requestCode and grantResults are boxed Integer types. A host forwarding the platform's int[]
     * must build an Integer[] element by element, because Java does not box arrays automatically.
     */
    public void onRequestPermissionsResult(Activity activity, Integer requestCode, String[] permissions, Integer[] grantResults) {
        impl.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    /**
     * requestCode and resultCode are boxed as well, so a null value is forwarded as is rather than
     * rejected here.
     */
    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        impl.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent data) {
        impl.onNewIntent(activity, data);
    }

    public void onRestart(Activity activity) {
        impl.onRestart(activity);
    }

    public void onStart(Activity activity) {
        impl.onStart(activity);
    }

    public void onResume(Activity activity) {
        impl.onResume(activity);
    }

    public void onPause(Activity activity) {
        impl.onPause(activity);
    }

    public void onStop(Activity activity) {
        impl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        impl.onDestroy(activity);
    }

}
