/*
 * Implements the game-facing SDK flow: agreement check, initialization, login, role reports,
 * payment, exit dialog, permissions and activity lifecycle hooks. Most public methods forward to
 * SdkRequest or AnalyticsBridge and answer through an ICallback, and many store the activity they
 * receive. State carries across calls: agreement flags persisted in agreementKV, msaReady set by
 * the device id callback, the static initBean filled by a successful init, and loggedIn set by
 * role reports. The expected order is initApplication and attachBaseContext first, then
 * checkAgreement and initialize, then login and a role report before charge.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.bean.ExitViewInfo;
import cn.elrero.gamesdk.core.entity.bean.InitBean;
import cn.elrero.gamesdk.core.impl.floating.FloatingManager;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.ResultDispatcher;
import cn.elrero.gamesdk.core.network.NetworkConfig;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.dialog.AfterLoginNoticeDialog;
import cn.elrero.gamesdk.core.ui.dialog.ExitDialog;
import cn.elrero.gamesdk.core.ui.dialog.HeartBeatDialog;
import cn.elrero.gamesdk.core.ui.dialog.LoginNoticeDialog;
import cn.elrero.gamesdk.core.ui.dialog.ScaleLoadingDialog;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.hawkeye.LogUtils;
import cn.yyxx.support.hawkeye.OwnDebugUtils;
import cn.yyxx.support.msa.IMsaDeviceIdsCallback;
import cn.yyxx.support.msa.MsaDeviceIdsHandler;
import cn.yyxx.support.permission.IPermissionCallback;
import cn.yyxx.support.permission.PermissionKit;
import cn.yyxx.support.scheduler.ScheduledWorker;

import com.meldalor.zap.Zap;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SdkBridgeImpl {

    /**
     * Written by initialize and copied into the login configuration, so login uses the orientation
     * given at initialization.
     */
    public static boolean isLandscape = false;

    /** set once the MSA device ids have been read (or waiting gave up) */
    boolean msaReady = false;
    /**
     * Loaded from agreementKV by checkAgreement, with true as the default, and updated by the
     * agreement listeners. initialize passes its current value to SdkDrive.initNativeDrive.
     */
    boolean agreementGranted = false;
    /**
     * Persisted as force_exit. When it is true, a stored refusal makes checkAgreement ask the
     * server again instead of returning -1.
     */
    boolean forceExit = true;
    /** 首次打开是否需要弹隐私协议 */
    private boolean firstOpen = true;

    /**
     * Overwritten by most public methods and lifecycle hooks. payListener reads it when a paid
     * order is reported, so that report uses the most recent activity passed in.
     */
    private Activity activity = null;

    /**
     * Static and created lazily by startHeartBeat. Its task is cancelled by logout, by onDestroy
     * and by each new heartbeat.
     */
    public static ScheduledWorker sScheduledWorker = null;

    /**
     * Stays null until sendInitRequest gets a successful response. login(), openExitView(),
     * startHeartBeat and CreateOrderCallback all dereference it, so they depend on a completed
     * initialize.
     */
    public static InitBean initBean = null;

    /**
     * Invoked only from the heartbeat dialog's dismiss handler, when the server sent exit flag 10.
     */
    private ICallback exitCallback = null;
    public static ICallback sFloatLogoutCallback = null;

    /**
     * Set by a successful roleCreate or roleEnter report and cleared by a successful logout.
     * login() does not set it, and charge refuses with -1 while it is false.
     */
    private boolean loggedIn = false;

    /**
     * Null until initialize takes the waiting path, which creates a new counter at zero for
     * IdsWaitTask to count seconds in.
     */
    AtomicInteger retryCount = null;

    public SdkBridgeImpl(Context cntx) {
        // Receives the context in the constructor, before any other method of this object runs.
        NetworkConfig.init(cntx);

        LogUtils.DEBUG = OwnDebugUtils.isOwnDebug(cntx,
                "qs_cfg.properties", "qs_game",
                "QS_OWN_DEBUG");
    }

    /**
     * Wraps the list as a permissions array. For example, [android.permission.CAMERA] becomes
     * {"permissions":["android.permission.CAMERA"]}, and an empty list gives an empty array. A
     * JSONException returns null, which the permission callbacks send as an empty string.
     */
    private JSONObject buildPermissionJson(List<String> permissions) {
        try {
            JSONObject data = new JSONObject();
            JSONArray array = new JSONArray();
            for (String item : permissions) {
                array.put(item);
            }
            data.put("permissions", array);
            return data;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    //region SDK协议相关流程

    private ExitDialog exitDialog = null;

    /**
     * Holds at most one heartbeat dialog. It is cleared on dismiss so that a later heartbeat
     * response can show a new one.
     */
    private HeartBeatDialog heartBeatDialog = null;

    /**
     * The server's answer goes to AgreementRequestCallback, which chooses between dialog, grant
     * and refusal and answers the callback.
     */
    private void requestAgreement(final Activity activity, final ICallback callback) {
        SdkRequest.getInstance().initAgreement(activity, new AgreementRequestCallback(this, activity, callback));
    }

    /**
     * Sends a show_privacy event. For type 2 granted, the extra is
     * {"is_open_privacy":2,"is_granted":1}. Any exception is printed and ignored, and the response
     * is only logged.
     */
    void reportAgreementLog(Context cntx, int type, boolean isGranted) {
        try {
            Logger.d("reportAgreementLog");
            JSONObject extra = new JSONObject();
            extra.put("is_open_privacy", type);
            extra.put("is_granted", isGranted ? 1 : 0);
            SdkRequest.getInstance().recordEventLog(cntx, "show_privacy", extra, null, new IRequestCallback() {
                @Override
                public void onResponse(ResultInfo info) {
                    Logger.d(info.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

    //region SDK业务流程

    /**
     * 开始进行心跳;
     */
    private void startHeartBeat(final Activity activity, final QSRoleInfo roleInfo) {
        // The interval in seconds comes from the init response and is passed as both timing
        // arguments of invokeAtFixedRate. A value of 0 or less returns early, before the cancel,
        // so a heartbeat started for an earlier role keeps running.
        int seconds = initBean.onlineReportInterval;
        if (seconds <= 0) {
            return;
        }
        if (sScheduledWorker == null) {
            sScheduledWorker = new ScheduledWorker(1);
        }
        // A role entered again replaces the heartbeat of the one before.
        sScheduledWorker.cancel();
        sScheduledWorker.invokeAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Logger.i(" ------ 用户角色心跳 ------");
                SdkRequest.getInstance().reportRoleHeart(activity, roleInfo, new IRequestCallback() {
                    @Override
                    public void onResponse(ResultInfo info) {
                        // Only a successful response with data is examined. A non-empty showUrl
                        // leads to a dialog, and an empty one changes nothing.
                        if (info.code == 0 && !TextUtils.isEmpty(info.data)) {
                            final ExitViewInfo exitViewInfo = ExitViewInfo.parse(info.data);
                            if (!TextUtils.isEmpty(exitViewInfo.showUrl)) {
                                // While the previous heartbeat dialog is still showing, this
                                // response is dropped rather than stacking a second dialog.
                                if (heartBeatDialog != null && heartBeatDialog.isShowing()) {
                                    return;
                                }
                                heartBeatDialog = new HeartBeatDialog(activity, exitViewInfo.showUrl);
                                heartBeatDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // After the user dismisses the dialog, exit flag 10 is
                                        // forwarded to exitCallback as code 0. Nothing happens
                                        // when no exit callback was set.
                                        if (exitViewInfo.exitFlag == 10) { // 强制退出游戏
                                            if (exitCallback != null) {
                                                exitCallback.onResult(0, "强制退出游戏");
                                            }
                                        }
                                        // Clearing the reference here is what lets the check above
                                        // allow the next dialog.
                                        heartBeatDialog = null;
                                    }
                                });
                                heartBeatDialog.show();
                            }
                        }
                    }
                });
            }
        }, seconds, seconds, TimeUnit.SECONDS);
    }

    private void downloadResources(Activity activity, InitBean initBean) {
        // Fetches the float icon and web loading images ahead of use, skipping any URL that is
        // empty.
        if (!TextUtils.isEmpty(initBean.floatIconUrl)) {
            SdkRequest.getInstance().downloadImageFile(activity, initBean.floatIconUrl);
        }
        if (!TextUtils.isEmpty(initBean.webLoadingUrl)) {
            SdkRequest.getInstance().downloadImageFile(activity, initBean.webLoadingUrl);
        }
    }


    //endregion

    //region SDK初始化

    final void sendInitRequest(final Activity activity, final ICallback callback) {
        // The oaid is whatever MsaDeviceIdsHandler holds at this point, which may be empty when
        // IdsWaitTask gave up after five seconds.
        SdkDrive.setParams("oaid", MsaDeviceIdsHandler.oaid);
        SdkDrive.setParams("resolution", DensityUtils.getResolutionByFullScreen(activity));
        SdkDrive.setParams("sub_channel", AnalyticsBridge.getChannelId());

        SdkRequest.getInstance().initSdk(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Runs before the result checks, so the loading dialog from initialize closes on
                // failure as well as on success.
                dismissLoadingDialog();
                // Any failure answers -1 and leaves initBean as it was, so after a first failed
                // init it stays null.
                if (resultInfo == null || resultInfo.code != 0 || TextUtils.isEmpty(resultInfo.data)) {
                    callback.onResult(-1, "初始化失败");
                    return;
                }
                // Assigned before the callback so that the game can call login from inside it.
                // Analytics, image downloads, the float window and polling of cached orders with
                // payListener follow the callback.
                initBean = InitBean.parse(resultInfo.data);
                callback.onResult(0, "初始化成功");
                // 初始化成功
                AnalyticsBridge.onGameActivityCreate(activity);
                // 下载图片资源
                downloadResources(activity, initBean);
                // 启动全局浮窗
                FloatingManager.getInstance().start(activity, initBean.floatIconUrl);
                // 订单轮询
                OrderStatusPoller.getInstance().pollCachedOrders(activity, payListener);
            }
        });
    }

    //endregion

    //region SDK支付流程

    private boolean isChargeInfoValid(QSChargeInfo chargeInfo) {
        // A field is rejected only when it equals the empty string, so null fields pass. The
        // amount must be above 0, so 0 or -1 fails.
        if ("".equals(chargeInfo.getOpenId())) {
            return false;
        }
        if ("".equals(chargeInfo.getRoleId())) {
            return false;
        }
        if ("".equals(chargeInfo.getRoleName())) {
            return false;
        }
        if ("".equals(chargeInfo.getRoleLevel())) {
            return false;
        }
        if ("".equals(chargeInfo.getRoleGender())) {
            return false;
        }
        if ("".equals(chargeInfo.getServerNo())) {
            return false;
        }
        if ("".equals(chargeInfo.getServerName())) {
            return false;
        }
        if ("".equals(chargeInfo.getCpOrderId())) {
            return false;
        }
        if ("".equals(chargeInfo.getProductName())) {
            return false;
        }
        if (chargeInfo.getAmount() <= 0) {
            return false;
        }
        return true;
    }

    private boolean isRoleInfoValid(QSRoleInfo roleInfo) {
        // Applies the same empty-string rule as the charge check to the role fields, including
        // getRoleCTime and getRoleLevelMTime; null values pass.
        if ("".equals(roleInfo.getOpenId())) {
            return false;
        }
        if ("".equals(roleInfo.getRoleId())) {
            return false;
        }
        if ("".equals(roleInfo.getRoleName())) {
            return false;
        }
        if ("".equals(roleInfo.getRoleLevel())) {
            return false;
        }
        if ("".equals(roleInfo.getRoleGender())) {
            return false;
        }
        if ("".equals(roleInfo.getServerNo())) {
            return false;
        }
        if ("".equals(roleInfo.getServerName())) {
            return false;
        }
        if ("".equals(roleInfo.getRoleCTime())) {
            return false;
        }
        if ("".equals(roleInfo.getRoleLevelMTime())) {
            return false;
        }
        return true;
    }

    //endregion

    public void checkAgreement(final Activity act, final ICallback callback) {
        // Each flag defaults to true when absent, so a fresh install counts as first open and goes
        // to the server.
        firstOpen = MMKVUtils.getInstance().agreementKV.getBoolean("first_open", true);
        forceExit = MMKVUtils.getInstance().agreementKV.getBoolean("force_exit", true);
        agreementGranted = MMKVUtils.getInstance().agreementKV.getBoolean("status", true);

        Logger.d("isFirstOpenAgreement: " + firstOpen);
        Logger.d("isForceExitAgreement: " + forceExit);
        Logger.d("isGrantedAgreement: " + agreementGranted);

        // Once a first answer exists, a stored grant returns 0 and a stored refusal returns -1,
        // but only when forceExit is false. A refusal with forceExit true falls through and asks
        // the server again.
        if (!firstOpen) {
            if (agreementGranted) {
                AnalyticsBridge.onRequestAgreement(true);
                callback.onResult(0, "用户已同意协议");
                return;
            }
            if (!forceExit) {
                AnalyticsBridge.onRequestAgreement(false);
                callback.onResult(-1, "不同意协议");
                return;
            }
        }
        requestAgreement(act, callback);
    }

    public void setExitCallback(final Activity activity, ICallback callback) {
        // Replaces any earlier callback; the heartbeat's exit flag 10 is delivered here.
        exitCallback = callback;
    }

    public void setFloatLogoutCallback(final Activity activity, ICallback callback) {
        sFloatLogoutCallback = callback;
    }

    // 同意协议
    public boolean isAgreementGranted() {
        // Returns the last value loaded or set, so before checkAgreement runs it is false from the
        // field initializer.
        return agreementGranted;
    }

    public void charge(final Activity activity, final QSChargeInfo chargeInfo, final ICallback callback) {
        Logger.i("QSGameSdk charge ...");
        this.activity = activity;
        // The login check runs first, so a player without a successful role report gets the
        // not-logged-in message even when the order is also invalid.
        if (!loggedIn) {
            String message = "支付失败，角色未登录或登录失败";
            Logger.e(message);
            callback.onResult(-1, message);
            return;
        }
        if (!isChargeInfoValid(chargeInfo)) {
            String message = "订单参数异常，请检查";
            Logger.e(message);
            callback.onResult(-1, message);
            return;
        }
        // The game callback is answered later by PaymentCallback, once billing has started from
        // the created order.
        SdkRequest.getInstance().createOrder(activity, chargeInfo, new CreateOrderCallback(this, activity, callback, chargeInfo));
    }

    public void roleCreate(final Activity activity, final QSRoleInfo roleInfo, final ICallback callback) {
        Logger.i("QSGameSdk roleCreate ...");
        this.activity = activity;
        if (!isRoleInfoValid(roleInfo)) {
            callback.onResult(-1, "角色参数异常，请检查");
            return;
        }
        // Report type 1 is role creation. Success also marks the player logged in, which charge
        // requires.
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    loggedIn = true;
                    AnalyticsBridge.onRoleCreate(activity, roleInfo);
                    callback.onResult(0, "角色信息上报成功");
                } else {
                    callback.onResult(-1, "角色信息上报失败");
                }
            }
        });
    }

    public String getOpenId() {
        // Read from the shared login info, which a successful logout resets.
        return SdkBackLoginInfo.getInstance().openId;
    }

    public void initialize(final Activity activity, final Boolean isLandscape, final ICallback callback) {
        Logger.d("QSGameSdk initialize ...");

        // Uses agreementGranted as it stands now, so the stored choice only takes effect if
        // checkAgreement ran first.
        SdkDrive.initNativeDrive(activity, agreementGranted);

        // The isLandscape argument must not be null, because unboxing a null Boolean into the
        // static boolean field throws NullPointerException.
        SdkBridgeImpl.isLandscape = isLandscape;
        this.activity = activity;

        // Dismissed in sendInitRequest's response handler, which on the waiting path runs about 5 s later
        // at most.
        showLoadingDialog(activity);

        // If ids are not read yet, a background thread waits up to about 5 s, then runs sendInitRequest
        // on the UI thread.
        if (!msaReady) {
            Logger.e("还未读取到ids，将延迟初始化");
            // A new counter at zero is created on each initialize that has to wait.
            retryCount = new AtomicInteger(0);
            new Thread(new IdsWaitTask(this, activity, callback)).start();
        } else {
            Logger.i("读取到ids，开始初始化");
            sendInitRequest(activity, callback);
        }

    }

    private ScaleLoadingDialog loadingDialog = null;

    private void showLoadingDialog(Context cntx) {
        // Closing an earlier dialog first means a repeated initialize does not leave one open with
        // no reference to dismiss it.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        loadingDialog = new ScaleLoadingDialog(cntx, 0, "");
        loadingDialog.show();
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public void logout(final Activity activity, final ICallback callback) {
        Logger.i("QSGameSdk logout ...");
        this.activity = activity;
        SdkRequest.getInstance().accountLogout(activity, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                // Starts as a failure. Only code 0 resets the login info, hides the float window,
                // stops the heartbeat and clears loggedIn, and every outcome reaches the callback.
                int result = -1;
                String message = "账号登出失败";
                if (info.code == 0) {
                    result = 0;
                    message = "账号登出成功";
                    SdkBackLoginInfo.getInstance().reset(); // 重置登录信息
                    FloatingManager.getInstance().hide();
                    if (sScheduledWorker != null) {
                        sScheduledWorker.cancel();
                    }
                    loggedIn = false;
                    AnalyticsBridge.onLogout(activity);
                }
                callback.onResult(result, message);
            }
        });
    }

    public void login(final Activity activity, final ICallback callback) {
        Logger.i("QSGameSdk login ...");
        ComponentLoginConfig config = new ComponentLoginConfig();
        // Configures the login UI from the init response, together with the orientation passed to
        // initialize.
        config.skin = initBean.skin;
        config.isLand = isLandscape;
        config.serviceUrl = initBean.customerServiceUrl;
        config.agreementUrl = initBean.userAgreementUrl;
        config.forgetPwdUrl = initBean.forgetPasswordUrl;
        config.oneKeyLogin = initBean.oneKeyLogin;
        config.isAccountRegOn = initBean.isAccountRegOn;
        config.hideLoginAgreement = initBean.hideLoginAgreement;
        AnalyticsBridge.startLogin(activity, config, new IImplCallback() {
            @Override
            public void onResult(int code, String json) {
                // On success, a registration is reported first when isReg is 1, then the login,
                // and up to two notice dialogs are shown. Every code, success or not, is passed to
                // the callback with its JSON.
                if (code == 0) {
                    if (SdkBackLoginInfo.getInstance().isReg == 1) {
                        AnalyticsBridge.onRegister(activity, SdkBackLoginInfo.getInstance().openId);
                    }
                    AnalyticsBridge.onLogin(activity, SdkBackLoginInfo.getInstance().openId);
                    // login success dialog
                    if (!TextUtils.isEmpty(SdkBackLoginInfo.getInstance().showUrlPopup)) {
                        new LoginNoticeDialog(activity, SdkBackLoginInfo.getInstance().showUrlPopup).show();
                    }
                    // notice shown after login
                    if (!TextUtils.isEmpty(SdkBackLoginInfo.getInstance().showUrlAfterLogin)) {
                        new AfterLoginNoticeDialog(activity, SdkBackLoginInfo.getInstance().showUrlAfterLogin).show();
                    }
                }
                callback.onResult(code, json);
            }
        });
    }

    public void roleEnter(final Activity activity, final QSRoleInfo roleInfo, final ICallback callback) {
        Logger.i("QSGameSdk roleLauncher ...");
        this.activity = activity;
        if (!isRoleInfoValid(roleInfo)) {
            callback.onResult(-1, "角色参数异常，请检查");
            return;
        }
        // Report type 2 is entering the game. Success marks the player logged in and, after the
        // callback, starts or replaces the heartbeat for this role.
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "2", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    loggedIn = true;
                    AnalyticsBridge.onRoleLauncher(activity, roleInfo);
                    callback.onResult(0, "角色信息上报成功");
                    startHeartBeat(activity, roleInfo);
                } else {
                    callback.onResult(-1, "角色信息上报失败");
                }
            }
        });
    }

    public void roleUpgrade(final Activity activity, final QSRoleInfo roleInfo, final ICallback callback) {
        Logger.i("QSGameSdk roleUpgrade ...");
        this.activity = activity;
        if (!isRoleInfoValid(roleInfo)) {
            callback.onResult(-1, "角色参数异常，请检查");
            return;
        }
        // Report type 3 is a level change. Unlike the other two reports, it changes neither
        // loggedIn nor the heartbeat.
        SdkRequest.getInstance().reportRoleInfo(activity, roleInfo, "3", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                if (resultInfo.code == 0) {
                    AnalyticsBridge.onRoleUpgrade(activity, roleInfo);
                    callback.onResult(0, "角色信息上报成功");
                } else {
                    callback.onResult(-1, "角色信息上报失败");
                }
            }
        });

    }

    public void requestPermission(final Activity activity, final List<String> permissions, final ICallback callback) {
        Logger.i("QSGameSdk requestPermission ...");
        // Granted permissions answer 0 and denied ones answer -1, each carrying its list in
        // buildPermissionJson's format.
        PermissionKit.with().permission(permissions)
                .request(activity, new IPermissionCallback() {
                    @Override
                    public void onGranted(List<String> grant, boolean isAll) {
                        JSONObject data = buildPermissionJson(grant);
                        if (data != null) {
                            callback.onResult(0, data.toString());
                        } else {
                            callback.onResult(0, "");
                        }
                    }

                    @Override
                    public void onDenied(List<String> deny, boolean isNever) {
                        JSONObject data = buildPermissionJson(deny);
                        if (data != null) {
                            callback.onResult(-1, data.toString());
                        } else {
                            callback.onResult(-1, "");
                        }
                    }

                    @Override
                    public void onProxyFinish() {

                    }
                });
    }

    public void openExitView(final Activity activity, final ICallback callback) {
        Logger.i("QSGameSdk openExitView ...");
        this.activity = activity;
        // Replaces any exit dialog that is still open, so that only the newest one is wired to
        // this callback.
        if (exitDialog != null) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        exitDialog = new ExitDialog(activity, initBean.skin);
        exitDialog.getExitButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit button answers 0 and the cancel button answers -1, and each closes the
                // dialog before calling back.
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                callback.onResult(0, "退出游戏");
            }
        });
        exitDialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exitDialog != null) {
                    exitDialog.dismiss();
                }
                callback.onResult(-1, "继续游戏");
            }
        });
        exitDialog.show();
    }

    public void initApplication(final Application application) {
        Logger.i("QSGameSdk initApplication ...");
        // Sets up the store that holds the agreement flags, before the one key login and analytics
        // setup.
        MMKVUtils.getInstance().init(application);
        AnalyticsBridge.initOneKeyLogin(application);
        AnalyticsBridge.initAnalytics(application, ParamsUtils.getQSAnalyticsId(application));
        AnalyticsBridge.onInitialize(application);
    }

    public void attachBaseContext(final Application application, final Context base) {
        Logger.i("QSGameSdk attachBaseContext ...");
        Logger.initZap(application);


        // The callback sets msaReady whatever code it gets, so a failed read also lets initialize
        // proceed without waiting.
        MsaDeviceIdsHandler.initMsaDeviceIds(application, new IMsaDeviceIdsCallback() {
            @Override
            public void onIdsRead(int code, String msg, Map<String, String> ids) {
                Logger.d("msa sdk attach , code : " + code + " , msg : " + msg);
                msaReady = true;
            }
        });
    }

    public boolean bindActivity(final Activity activity) {
        this.activity = activity;
        // Always returns true after storing the activity.
        return true;
    }

    public void onStart(final Activity activity) {
        Logger.i("QSGameSdk onStart ...");
        this.activity = activity;
    }

    public void onResume(final Activity activity) {
        Logger.i("QSGameSdk onResume ...");
        this.activity = activity;
        AnalyticsBridge.onResume(activity);
        // The float window is offered again on resume and hidden on pause.
        FloatingManager.getInstance().showIfLoggedIn();
    }

    public void onPause(final Activity activity) {
        Logger.i("QSGameSdk onPause ...");
        this.activity = activity;
        AnalyticsBridge.onPause(activity);
        FloatingManager.getInstance().hide();
    }

    public void onStop(final Activity activity) {
        Logger.i("QSGameSdk onStop ...");
        this.activity = activity;
    }

    public void onRestart(final Activity activity) {
        Logger.i("QSGameSdk onRestart ...");
        this.activity = activity;
    }

    public void onDestroy(final Activity activity) {
        Logger.i("QSGameSdk onDestroy ...");
        this.activity = activity;
        AnalyticsBridge.onDestroy(activity);
        // Stops the float window, order polling and the heartbeat, then releases the store and
        // recycles Zap.
        FloatingManager.getInstance().stop();
        OrderStatusPoller.getInstance().cancelAll();
        if (sScheduledWorker != null) {
            sScheduledWorker.cancel();
        }
        MMKVUtils.getInstance().release();
        Zap.recycle();
    }

    public void onNewIntent(final Activity activity, final Intent intent) {
        Logger.i("QSGameSdk onNewIntent ...");
        this.activity = activity;
    }

    public void onConfigurationChanged(final Activity activity, final Configuration newConfig) {
        Logger.i("QSGameSdk onConfigurationChanged ...");
        this.activity = activity;
    }

    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        Logger.i("QSGameSdk onActivityResult ...");
        this.activity = activity;
    }

    public void onRequestPermissionsResult(final Activity activity, final Integer requestCode, final String[] permissions, final Integer[] grants) {
        Logger.i("QSGameSdk onRequestPermissionsResult ...");
        this.activity = activity;
    }

    /**
     * Shared by PaymentCallback and pollCachedOrders. A successful order is reported using the
     * last stored activity and the charge info rebuilt from its JSON, and a failed one is ignored.
     */
    final ResultDispatcher payListener = new ResultDispatcher() {
        @Override
        public void dispatch(CacheOrderInfo order, boolean success) {
            if (success) {
                AnalyticsBridge.onBillingFinish(activity, order.orderId, QSChargeInfo.toBean(order.orderInfo));
            }
        }
    };

}
