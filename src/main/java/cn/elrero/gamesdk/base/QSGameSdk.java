/*
 * Single entry point for the game: each public call is forwarded by name to the SdkBridge instance
 * held by BridgeInvoker. The bridge is created lazily by initApplication or attachBaseContext, and
 * only in the process whose name equals the package name. Calls are then gated in two layers.
 * checkBridgeReady stops everything while no bridge exists, and checkInitialized stops account,
 * charge, role and exit calls until initialize has reported code 0. Login, logout and charge also
 * drop calls that come within 1500 ms of the previous one, without invoking the callback.
 */
package cn.elrero.gamesdk.base;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.elrero.gamesdk.Version;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.AppUtils;

import java.util.List;

/**
 * 游戏SDK入口类，封装游戏接口的调用
 */
public final class QSGameSdk {
    /**
     * Local copy of the bridge object. The null checks in checkBridgeReady rely on it, while the
     * calls themselves go through BridgeInvoker's static instance.
     */
    private Object sdkBridge;
    /**
     * Times in milliseconds from System.currentTimeMillis of the last accepted login, logout and
     * charge calls; starting at 0 lets the first call of each always pass the 1500 ms check.
     */
    private long lastLoginTime = 0;
    private long lastLogoutTime = 0;
    private long lastChargeTime = 0;
    /**
     * Computed once by whichever of initApplication and attachBaseContext runs first, then reused.
     */
    private String processName = "";
    /**
     * Written only by the wrapped callback in initialize.
     */
    private boolean initialized = false;


    /**
     * Holder class: the JVM creates the instance on the first getInstance call, and class
     * initialization makes that thread-safe.
     */
    private static final class SingletonHolder {
        private static final QSGameSdk instance = new QSGameSdk();
    }

    /**
     * 获取Sdk实例
     *
     * @return QSGameSdk 实例
     */
    public static QSGameSdk getInstance() {
        return QSGameSdk.SingletonHolder.instance;
    }

    private QSGameSdk() {
        sdkBridge = null;
    }

    /**
     * Delegates to BridgeInvoker.createBridge, which returns null when construction fails, so a
     * later call tries again.
     */
    private Object getSdkBridge(Context context) {
        if (sdkBridge == null) {
            sdkBridge = BridgeInvoker.createBridge(context);
        }
        return sdkBridge;
    }

    /**
     * Returns true when the bridge is missing, meaning the caller must stop; a non-null callback
     * then gets code -1.
     */
    private boolean checkBridgeReady(String methodName, ICallback callback) {
        if (sdkBridge == null) {
            Logger.e("invoke " + methodName + " error ... SdkBridge is null");
            if (callback != null)
                callback.onResult(-1, "QSGameSdk初始化失败");
            return true;
        }
        return false;
    }

    /**
     * Same shape as checkBridgeReady, but returns true while initialize has not yet reported
     * success.
     */
    private boolean checkInitialized(String methodName, ICallback callback) {
        if (!initialized) {
            Logger.e("invoke " + methodName + " error ... QSGameSdk not initialized yet");
            if (callback != null)
                callback.onResult(-1, "QSGameSdk还未进行初始化");
            return true;
        }
        return false;
    }

    /**
     * 当前Sdk版本
     * @return 当前Sdk版本
     */
    public String getCurrentSdkVersion() {
        return Version.VERSION_NAME;
    }

    /**
     * 当前游戏登录用户的渠道OpenId
     * @return 当前游戏登录用户的渠道OpenId
     */
    public String getCurrentOpenId() {
        // Returns an empty string when not ready, but null if the reflective call itself fails.
        if (checkBridgeReady("getCurrentOpenId", null)) return "";

        if (checkInitialized("getCurrentOpenId", null)) return "";

        return (String) BridgeInvoker.invokeMethod("getCurrentOpenId", null, null);
    }

    /**
     * Application初始化SDK
     */
    public void initApplication(Application application) {
        // Only the process named after the package continues; a secondary process, such as the
        // package name plus a colon suffix, returns here without creating a bridge.
        if (TextUtils.isEmpty(processName)) processName = AppUtils.getProcessName(application);

        if (TextUtils.isEmpty(processName)) return;

        if (!processName.equals(application.getPackageName())) return;

        if (Build.VERSION.SDK_INT >= 28) {
            try {
                if(!application.getPackageName().equals(processName)){
                    Logger.d("Android P 设置webView不同的目录");
                    WebView.setDataDirectorySuffix( processName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (sdkBridge == null)
            sdkBridge = getSdkBridge(application);
        // If bridge creation failed, invokeVoid returns without doing anything.
        BridgeInvoker.invokeVoid("initApplication", new Class[]{Application.class}, new Object[]{application});
    }

    /**
     * 在Application附加基类上下文时调用
     * @param application 当前应用程序实例对象
     * @param base 应用程序上下文环境实例对象
     */
    public void attachBaseContext(Application application, Context base) {
        // Same process check as initApplication, using the base Context; both methods create the
        // bridge, so whichever runs first builds it and the other reuses it.
        if (TextUtils.isEmpty(processName)) processName = AppUtils.getProcessName(base);

        if (TextUtils.isEmpty(processName)) return;

        if (!processName.equals(base.getPackageName())) return;

        if (sdkBridge == null)
            sdkBridge = getSdkBridge(base);
        BridgeInvoker.invokeVoid("attachBaseContext", new Class[]{Application.class, Context.class}, new Object[]{application, base});
    }

    /**
     * SDK初始化
     */
    public void initialize(Activity activity, boolean isScreenLand, ICallback callback) {
        if (checkBridgeReady("initialize", callback)) return;

        // The guard refuses a call only once a code 0 result has arrived, and it returns without
        // calling the callback; a failed result leaves initialized false, so initialize can be
        // retried.
        if (initialized) {
            Logger.e("QSGameSdk initialize 已经执行，拦截此次调用");
            return;
        }
        ICallback realCallback = new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                // Any nonzero code sets the flag back to false before the game's callback sees the
                // result.
                initialized = code == 0;
                callback.onResult(code, msg);
            }
        };
        // The type is Boolean.class, not boolean.class, so the bridge method must declare the
        // boxed type for the lookup to succeed.
        BridgeInvoker.invokeVoid("initialize", new Class[]{Activity.class, Boolean.class, ICallback.class}, new Object[]{activity, isScreenLand, realCallback});
    }

    /**
     * 显示协议弹窗
     * @param activity 当前activity
     * @param callback 回调接口
     */
    public void callAgreementDialog(Activity activity, ICallback callback) {
        // No initialize is required here, and a missing bridge is not reported to the callback.
        if (checkBridgeReady("callAgreementDialog", null)) return;

        BridgeInvoker.invokeVoid("callAgreementDialog", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    /**
     * SDK登录
     * @param activity 当前activity
     * @param callback 回调接口
     */
    public void login(Activity activity, ICallback callback) {
        if (checkBridgeReady("login", callback)) return;
        if (checkInitialized("login", callback)) return;

        // Example: a call at 10,000 ms passes and is stamped; one at 11,200 ms is 1,200 ms later
        // and is dropped; one at 11,600 ms is 1,600 ms later and passes. A dropped call never
        // reaches the callback.
        if ((System.currentTimeMillis() - lastLoginTime) < 1500) {
            Logger.e("调用登录接口太频繁，拦截此次操作");
            return;
        }
        // The stamp is taken before the bridge call, so the window counts from the request, not
        // from its result.
        lastLoginTime = System.currentTimeMillis();

        BridgeInvoker.invokeVoid("login", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    /**
     * SDK登出
     * @param activity 当前activity
     * @param callback 回调接口
     */
    public void logout(Activity activity, ICallback callback) {
        if (checkBridgeReady("logout", callback)) return;

        if (checkInitialized("logout", callback)) return;

        // Logout is also refused within 1500 ms after an accepted login call, using lastLoginTime.
        if ((System.currentTimeMillis() - lastLoginTime) < 1500) {
            Logger.e("调用登录接口后，调用登出账号接口间隔太短，拦截此次操作");
            return;
        }

        if ((System.currentTimeMillis() - lastLogoutTime) < 1500) {
            Logger.e("调用登出账号接口太频繁，拦截此次操作");
            return;
        }
        // Only an accepted logout is stamped; one dropped by the login check leaves lastLogoutTime
        // unchanged.
        lastLogoutTime = System.currentTimeMillis();

        BridgeInvoker.invokeVoid("logout", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    /**
     * SDK充值
     * @param activity 当前activity
     * @param chargeParams 充值所需的充值参数 QSChargeInfo
     * @param callback 回调接口
     */
    public void charge(Activity activity, QSChargeInfo chargeParams, ICallback callback) {
        if (checkBridgeReady("charge", callback)) return;

        if (checkInitialized("charge", callback)) return;

        // Same 1500 ms window as login, tracked separately in lastChargeTime.
        if ((System.currentTimeMillis() - lastChargeTime) < 1500) {
            Logger.e("调用充值接口太频繁，拦截此次操作");
            return;
        }
        lastChargeTime = System.currentTimeMillis();

        // The QSChargeInfo is passed as given; none of its fields are checked here.
        BridgeInvoker.invokeVoid("charge", new Class[]{Activity.class, QSChargeInfo.class, ICallback.class}, new Object[]{activity, chargeParams, callback});
    }

    /**
     * 角色创建接口
     * @param activity 当前activity
     * @param roleInfo 角色信息 QSRoleInfo
     * @param callback 回调
     */
    public void roleCreate(Activity activity, QSRoleInfo roleInfo, ICallback callback) {
        // Role calls check bridge and initialization but have no time window.
        if (checkBridgeReady("roleCreate", callback)) return;

        if (checkInitialized("roleCreate", callback)) return;

        BridgeInvoker.invokeVoid("roleCreate", new Class[]{Activity.class, QSRoleInfo.class, ICallback.class}, new Object[]{activity, roleInfo, callback});
    }

    /**
     * 角色升级接口
     * @param activity 当前activity
     * @param roleInfo 角色信息 QSRoleInfo
     * @param callback 回调
     */
    public void roleUpgrade(Activity activity, QSRoleInfo roleInfo, ICallback callback) {
        if (checkBridgeReady("roleUpgrade", callback)) return;

        if (checkInitialized("roleUpgrade", callback)) return;

        BridgeInvoker.invokeVoid("roleUpgrade", new Class[]{Activity.class, QSRoleInfo.class, ICallback.class}, new Object[]{activity, roleInfo, callback});
    }

    /**
     * 角色登录接口
     * @param activity 当前activity
     * @param roleInfo 角色信息 QSRoleInfo
     * @param callback 回调
     */
    public void roleLauncher(Activity activity, QSRoleInfo roleInfo, ICallback callback) {
        if (checkBridgeReady("roleLauncher", callback)) return;

        if (checkInitialized("roleLauncher", callback)) return;

        BridgeInvoker.invokeVoid("roleLauncher", new Class[]{Activity.class, QSRoleInfo.class, ICallback.class}, new Object[]{activity, roleInfo, callback});
    }

    /**
     * 查询协议状态
     */
    public boolean requestAgreement() {
        if (checkBridgeReady("requestAgreement", null)) return false;

        // Checks only the bridge, not initialization, so this can be asked before initialize.
        return (boolean) BridgeInvoker.invokeMethod("requestAgreement", null, null);
    }

    /**
     * 请求权限
     * @param activity activity
     * @param permissions 权限字符串集合
     */
    public void requestPermission(Activity activity, List<String> permissions, ICallback callback) {
        // Like callAgreementDialog, this works before initialize, and the callback gets nothing
        // when the bridge is missing.
        if (checkBridgeReady("requestPermission", null)) return;

        BridgeInvoker.invokeVoid("requestPermission", new Class[]{Activity.class, List.class, ICallback.class}, new Object[]{activity, permissions, callback});
    }

    /**
     * 是否有退出框
     * @param activity Activity
     */
    public Boolean hasExitView(Activity activity) {
        // Answers false when not ready, and null if the reflective call fails, since the return
        // type is Boolean.
        if (checkBridgeReady("hasExitView", null)) return false;
        if (checkInitialized("hasExitView", null)) return false;

        return (Boolean) BridgeInvoker.invokeMethod("hasExitView", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 弹出退出框
     * @param activity Activity
     */
    public void openExitView(Activity activity, ICallback callback) {
        // Passes null to both checks, so the callback is not told when the call is refused.
        if (checkBridgeReady("openExitView", null)) return;
        if (checkInitialized("openExitView", null)) return;

        BridgeInvoker.invokeVoid("openExitView", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    /**
     * 退出游戏
     * @param activity Activity
     * @param callback 回调
     */
    public void onAuthExitGame(Activity activity, ICallback callback) {
        // Unlike openExitView, a refused call here reports code -1 to the callback.
        if (checkBridgeReady("onAuthExitGame", callback)) return;
        if (checkInitialized("onAuthExitGame", callback)) return;

        BridgeInvoker.invokeVoid("onAuthExitGame", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    /**
     * 浮窗退出登录
     * @param activity Activity
     * @param callback 退出登录回调
     */
    public void onFloatCenterLogout(Activity activity, ICallback callback) {
        // Unlike logout, no time window applies here.
        if (checkBridgeReady("onFloatCenterLogout", callback)) return;
        if (checkInitialized("onFloatCenterLogout", callback)) return;

        BridgeInvoker.invokeVoid("onFloatCenterLogout", new Class[]{Activity.class, ICallback.class}, new Object[]{activity, callback});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity activity
     */
    public void onRestart(Activity activity) {
        // Lifecycle forwarding checks only the bridge, so these calls go through before initialize
        // has completed.
        if (checkBridgeReady("onRestart", null)) return;

        BridgeInvoker.invokeVoid("onRestart", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     * @param newConfig 新的配置
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (checkBridgeReady("onConfigurationChanged", null)) return;
        BridgeInvoker.invokeVoid("onConfigurationChanged", new Class[]{Activity.class, Configuration.class}, new Object[]{activity, newConfig});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     */
    public void onPause(Activity activity) {
        if (checkBridgeReady("onPause", null)) return;
        BridgeInvoker.invokeVoid("onPause", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     */
    public void onResume(Activity activity) {
        if (checkBridgeReady("onResume", null)) return;
        BridgeInvoker.invokeVoid("onResume", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     */
    public void onStart(Activity activity) {
        if (checkBridgeReady("onStart", null)) return;
        BridgeInvoker.invokeVoid("onStart", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     */
    public void onStop(Activity activity) {
        if (checkBridgeReady("onStop", null)) return;
        BridgeInvoker.invokeVoid("onStop", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     */
    public void onDestroy(Activity activity) {
        if (checkBridgeReady("onDestroy", null)) return;
        BridgeInvoker.invokeVoid("onDestroy", new Class[]{Activity.class}, new Object[]{activity});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     * @param intent 新的Intent
     */
    public void onNewIntent(Activity activity, Intent intent) {
        if (checkBridgeReady("onNewIntent", null)) return;
        BridgeInvoker.invokeVoid("onNewIntent", new Class[]{Activity.class, Intent.class}, new Object[]{activity, intent});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的Intent对象
     */
    public void onActivityResult(Activity activity, Integer requestCode, Integer resultCode, Intent data) {
        if (checkBridgeReady("onActivityResult", null)) return;
        // requestCode and resultCode are Integer here, matching the Integer.class types the bridge
        // lookup uses.
        BridgeInvoker.invokeVoid("onActivityResult", new Class[]{Activity.class, Integer.class, Integer.class, Intent.class}, new Object[]{activity, requestCode, resultCode, data});
    }

    /**
     * 游戏生命周期回调接口
     * @param activity Activity
     * @param requestCode 请求码
     * @param permissions 被处理的权限
     * @param grantResults 授权结果, 对应下标的权限list
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (checkBridgeReady("onRequestPermissionsResult", null)) return;
        // requestCode and grantResults are boxed to match the declared Integer.class and Integer[].class.
        Integer[] boxedResults = new Integer[grantResults.length];
        // Each element is copied into its own Integer, because an int[] cannot be cast or passed
        // where an Integer[] is expected.
        for (int i = 0; i < grantResults.length; i++) {
            boxedResults[i] = grantResults[i];
        }
        BridgeInvoker.invokeVoid("onRequestPermissionsResult", new Class[]{Activity.class, Integer.class, String[].class, Integer[].class}, new Object[]{activity, requestCode, permissions, boxedResults});
    }


}
