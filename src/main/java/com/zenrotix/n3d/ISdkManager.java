/*
 * Declares the contract for a platform SDK bridge that a host game calls into. It groups forwarded
 * Android Activity lifecycle and input callbacks, account actions (login, logout, switching,
 * verification), payment, role and scene event logging, customer-service messaging and generic
 * string-keyed api and query calls. Most data crosses the boundary as plain strings, which leaves
 * their format to implementations.
 */
package com.zenrotix.n3d;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;

public interface ISdkManager {
    void initSdk(Activity activity, Context context);

    void onNewIntent(Intent intent);

    void onStart();

    void onPause();

    void onStop();

    void onDestroy();

    void onLoginVerifyed(Activity activity, String verifyResult);

    void setAccessToken(String accessToken);

    void logout(Activity activity, Context context);

    void logoutSuccess();

    String getChannelParameter1();

    String getChannelParameter2();

    String getGameChannelId();

    void payNew(Activity activity, Context context, String strPayInfo);

    void createRoleLog(Activity activity, Context context, String strCreateRole);

    void roleLvUpgradeLog(Activity activity, Context context, String strRoleLvUpgrade);

    void buyItemLog(String strBuyItem);

    void enterSceneLog(Activity activity, Context context, String strEnterSceneLog);

    /**
     * Fire-and-forget form of the string-keyed call: it returns nothing, so any result must come
     * back by another route.
     */
    void api(String apiName, String apiParams);

    /**
     * Synchronous form of the string-keyed call, returning its String result directly.
     */
    String query(String apiName, String apiParams);

    boolean hasLogout();

    void switchAccount(Activity activity, Context context);

    boolean hasSwitchAccount();

    boolean hasExitDialog(Context context);

    void showPrivacyPolicy(Activity activity, IPolicyCallback callBack);

    void showExitDialog(Context context);

    void login(Activity activity, Context context, String strLoginParams);

    void connectChannel(Activity activity, Context context);

    void disconnectChannel(Context context);

    void onRestart();

    void onResume();

    void onSaveInstanceState(Bundle outState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Mirrors Activity.onRequestPermissionsResult, where grantResults is parallel to permissions
     * by index.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onWindowFocusChanged(boolean hasFocus);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowAttributesChanged(WindowManager.LayoutParams attrs);

    /**
     * Mirrors Activity.onKeyDown, whose boolean tells Android whether the key event was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);

    void fetchCsInfo(Context context);

    boolean hasChannelCenter(Context context);

    void openChannelCenter(Context context);

    void fetchVerifyStatus(Context context);

    void updateVerifyStatus(Context context);

    void fetchHistoryMessage(Context context, int pageIndex, int pageCount);

    void sendText(Context context, String strContent);

    void sendImage(Context context);

    /**
     * Unlike the Activity callback, it also receives the Activity and Context; savedInstanceState
     * is null on a fresh start, per Android convention.
     */
    void onCreate(Bundle savedInstanceState, Activity activity, Context context);

    void sendLog(Context context, int days);

    void exitGame();
}
