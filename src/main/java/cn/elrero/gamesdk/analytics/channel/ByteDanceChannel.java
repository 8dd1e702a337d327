/*
 * Reads the "jrtt" block of the analytics config file for an app id and name, and takes a channel
 * string from HumeSDK in the constructor. check starts AppLog only once setAgreed(true) has run
 * and both values are non-empty. The other callbacks forward login, registration, role, purchase
 * and page pause/resume events to AppLog and GameReportHelper. All three role callbacks build the
 * same parameter layout from QSRoleInfo. The user id set by trackLogin stays in AppLog until
 * trackLogout or onActivityDestroyed clears it.
 */
package cn.elrero.gamesdk.analytics.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.analytics.internal.ActivityChecker;
import cn.elrero.gamesdk.analytics.internal.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.internal.AnalyticsModule;
import cn.elrero.gamesdk.analytics.internal.RoleEventListener;
import cn.elrero.gamesdk.analytics.utils.AnalyticsConfigReader;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.JsonUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class ByteDanceChannel implements AnalyticsModule, RoleEventListener, ActivityLifecycleListener, ActivityChecker {
    /**
     * Holds the "jrtt" sub-object, or null when the config file is empty, fails to parse or has no
     * such block; getConfig hands it out as is.
     */
    private JSONObject config = null;
    /**
     * appId and appName stay "" unless their keys exist in the block, and an empty value makes
     * check refuse to start AppLog.
     */
    private String appId = "";
    private String appName = "";
    private String channel = "";
    /**
     * Written only by setAgreed and read only by check; it starts false, so check fails until
     * consent has been recorded.
     */
    private boolean agreed = false;

    public ByteDanceChannel(Context context) {
        String configString = AnalyticsConfigReader.readConfigFile(context);
        // This early return also skips the HumeSDK call below, so an empty config file leaves
        // channel as "" as well.
        if (TextUtils.isEmpty(configString)) return;


        try {
            JSONObject json = new JSONObject(configString);
            // Without a "jrtt" key, config stays null and both ids stay "", but execution still
            // reaches the HumeSDK call.
            if (JsonUtils.hasJsonKey(json, "jrtt")) {
                config = json.getJSONObject("jrtt");

                if (JsonUtils.hasJsonKey(config, "app_id")) {
                    appId = config.getString("app_id");
                }

                if (JsonUtils.hasJsonKey(config, "app_name")) {
                    appName = config.getString("app_name");
                }
            }

            // This runs inside the try, so malformed JSON also leaves channel empty and getChannelId
            // returns "".
            channel = HumeSDK.getChannel(context);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public String getChannelId() {
        return channel;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears any user ID that trackLogin set earlier.
        AppLog.setUserUniqueID("");
    }

    @Override
    public void setAgreed(boolean agreed) {
        Logger.d("onRequestAgreement: " + agreed);
        this.agreed = agreed;
    }

    @Override
    public boolean init(Application application) {
        return false;
    }

    @Override
    public boolean trackLogout(Context context) {
        AppLog.setUserUniqueID("");
        return false;
    }

    @Override
    public boolean onRoleUpgrade(Context context, QSRoleInfo qsRoleInfo) {
        JSONObject params = new JSONObject();

        try {
            params.put("roleid", qsRoleInfo.getRoleId());
            params.put("rolename", qsRoleInfo.getRoleName());
            params.put("level", qsRoleInfo.getRoleLevel());
            params.put("gender", qsRoleInfo.getRoleGender());
            params.put("serverno", qsRoleInfo.getServerNo());
            params.put("zoneName", qsRoleInfo.getServerName());
            params.put("balance", qsRoleInfo.getBalance());
            params.put("power", qsRoleInfo.getPower());
            params.put("viplevel", qsRoleInfo.getVipLevel());
            params.put("roleCTime", qsRoleInfo.getRoleCTime());
            params.put("roleLevelMTime", qsRoleInfo.getRoleLevelMTime());
            params.put("ext", qsRoleInfo.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put fails, the catch above only logs it, and the event is still sent with whichever
        // fields were added before the failure.
        AppLog.onEventV3("update_level", params);

        return true;
    }


    @Override
    public boolean trackRegister(Context context, String account) {
        // Registration is reported with the fixed type "DemoSDK" and success true; the account
        // argument is not used.
        GameReportHelper.onEventRegister("DemoSDK", true);
        return true;
    }

    @Override
    public boolean trackBillingInit(Context context, String orderId, QSChargeInfo qsChargeInfo) {

        return false;
    }

    @Override
    public JSONObject getConfig() {
        // Returns null both when the block was missing and when parsing failed, so callers must
        // handle null.
        if (config != null) {
            return config;
        }

        return null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

        JSONObject params = new JSONObject();

        try {
            params.put("activity", "onpause");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The custom "onpause" event is logged before AppLog.onPause; onActivityResumed follows
        // the same order for resume.
        AppLog.onEventV3("onpause", params);
        AppLog.onPause(activity);
    }

    @Override
    public boolean onRoleLauncher(Context context, QSRoleInfo qsRoleInfo) {
        JSONObject params = new JSONObject();

        try {
            params.put("roleid", qsRoleInfo.getRoleId());
            params.put("rolename", qsRoleInfo.getRoleName());
            params.put("level", qsRoleInfo.getRoleLevel());
            params.put("gender", qsRoleInfo.getRoleGender());
            params.put("serverno", qsRoleInfo.getServerNo());
            params.put("zoneName", qsRoleInfo.getServerName());
            params.put("balance", qsRoleInfo.getBalance());
            params.put("power", qsRoleInfo.getPower());
            params.put("viplevel", qsRoleInfo.getVipLevel());
            params.put("roleCTime", qsRoleInfo.getRoleCTime());
            params.put("roleLevelMTime", qsRoleInfo.getRoleLevelMTime());
            params.put("ext", qsRoleInfo.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppLog.onEventV3("enter_server", params);

        return true;
    }

    @Override
    public boolean trackLogin(Context context, String account) {
        // The account becomes the AppLog user id before the login event is reported.
        AppLog.setUserUniqueID(account);
        GameReportHelper.onEventLogin(account, true);
        return true;
    }

    @Override
    public boolean trackChargeResult(Context context, String orderId, QSChargeInfo qsChargeInfo) {

        // The product name goes into both the type and name slots, with a quantity of 1 and
        // success true. The amount is divided by 100, so 600 is reported as 6.
        GameReportHelper.onEventPurchase(qsChargeInfo.getProductName(),
                qsChargeInfo.getProductName(), orderId, 1,
                "jm", "￥", true, qsChargeInfo.getAmount() / 100);


        return true;
    }

    @Override
    public boolean check(Activity activity) {
        // AppLog is not touched until setAgreed(true) has run and both app_id and app_name were
        // read from the jrtt block.
        if (!agreed) return false;
        if (TextUtils.isEmpty(appId)) return false;
        if (TextUtils.isEmpty(appName)) return false;

        // Each call that gets past the guards builds a new InitConfig and calls AppLog.init again.
        InitConfig config = new InitConfig(appId, appName);
        config.setUriConfig(0);
        config.setImeiEnable(false);
        config.setMacEnable(true);
        config.setAndroidIdEnabled(true);
        config.setLogEnable(true);
        config.setAutoTrackEnabled(true);
        config.setEnablePlay(true);
        // Routes AppLog's own log lines to Logger.d; the Throwable argument is dropped.
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {
                Logger.d(s);

            }
        });

        AppLog.setEncryptAndCompress(true);
        // The same activity is passed as both the context and the third init argument.
        AppLog.init(activity, config, activity);

        return true;
    }

    @Override
    public boolean onRoleCreate(Context context, QSRoleInfo qsRoleInfo) {
        JSONObject params = new JSONObject();
        try {
            params.put("roleid", qsRoleInfo.getRoleId());
            params.put("rolename", qsRoleInfo.getRoleName());
            params.put("level", qsRoleInfo.getRoleLevel());
            params.put("gender", qsRoleInfo.getRoleGender());
            params.put("serverno", qsRoleInfo.getServerNo());
            params.put("zoneName", qsRoleInfo.getServerName());
            params.put("balance", qsRoleInfo.getBalance());
            params.put("power", qsRoleInfo.getPower());
            params.put("viplevel", qsRoleInfo.getVipLevel());
            params.put("roleCTime", qsRoleInfo.getRoleCTime());
            params.put("roleLevelMTime", qsRoleInfo.getRoleLevelMTime());
            params.put("ext", qsRoleInfo.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The helper's create-role event is sent first with an empty argument, and then the custom
        // "create_gamerole" event with the full role parameters.
        GameReportHelper.onEventCreateGameRole("");
        AppLog.onEventV3("create_gamerole", params);

        return true;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        JSONObject params = new JSONObject();

        try {
            params.put("activity", "onresume");

        } catch (JSONException e) {
            e.printStackTrace();
        }


        AppLog.onEventV3("onresume", params);
        AppLog.onResume(activity);
    }

}
