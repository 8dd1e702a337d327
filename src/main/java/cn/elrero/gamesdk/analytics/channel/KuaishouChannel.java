/*
 * Reads the "ks" block of the analytics config file for appId, appName and appChannel. check
 * starts TurboAgent only after setAgreed(true) and only when all three values are non-empty. It
 * then reports the app as active. Registration, role creation, role level-up, payment and page
 * pause/resume are forwarded to TurboAgent. init, login, logout, role launch and billing init do
 * nothing and return false, and getChannelId always returns "".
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

import com.kwai.monitor.log.TurboAgent;
import com.kwai.monitor.log.TurboConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class KuaishouChannel implements AnalyticsModule, RoleEventListener, ActivityChecker, ActivityLifecycleListener {
    private JSONObject config = null;
    private String appId = "";
    private String appName = "";
    private String appChannel = "";
    private boolean agreed = false;

    /**
     * If the file is empty or is not valid JSON, every field keeps its default, so check can never
     * pass.
     */
    public KuaishouChannel(Context context) {
        String configString = AnalyticsConfigReader.readConfigFile(context);
        if (TextUtils.isEmpty(configString)) return;

        try {
            JSONObject json = new JSONObject(configString);
            if (JsonUtils.hasJsonKey(json, "ks")) {
                config = json.getJSONObject("ks");

                if (JsonUtils.hasJsonKey(config, "appId")) {
                    appId = config.getString("appId");
                }

                if (JsonUtils.hasJsonKey(config, "appName")) {
                    appName = config.getString("appName");
                }

                // appChannel is needed here as well, unlike the ByteDance channel, which has no
                // such key.
                if (JsonUtils.hasJsonKey(config, "appChannel")) {
                    appChannel = config.getString("appChannel");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getChannelId() {
        return "";
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        TurboAgent.onPageResume(activity);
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
        return false;
    }

    @Override
    public boolean onRoleUpgrade(Context context, QSRoleInfo qsRoleInfo) {
        // The level string must be a plain integer: "12" is sent as 12, while "" or "12a" throws
        // NumberFormatException out of this method.
        TurboAgent.onGameUpgradeRole(Integer.parseInt(qsRoleInfo.getRoleLevel()));
        return true;
    }

    @Override
    public boolean trackRegister(Context context, String account) {
        TurboAgent.onRegister();
        return true;
    }

    @Override
    public boolean trackBillingInit(Context context, String orderId, QSChargeInfo qsChargeInfo) {
        return false;
    }

    @Override
    public JSONObject getConfig() {
        if (config != null) {
            return config;
        }

        return null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TurboAgent.onPagePause(activity);
    }

    @Override
    public boolean onRoleLauncher(Context context, QSRoleInfo qsRoleInfo) {
        return false;
    }

    @Override
    public boolean trackLogin(Context context, String account) {
        return false;
    }

    @Override
    public boolean trackChargeResult(Context context, String orderId, QSChargeInfo qsChargeInfo) {
        // Dividing by 100.0 keeps the fraction, so an amount of 650 is reported as 6.5.
        TurboAgent.onPay(qsChargeInfo.getAmount() / 100.0);
        return true;
    }

    @Override
    public boolean check(Activity activity) {
        // Checks run in order: consent first, then each required config value, and the first
        // failure returns false without touching TurboAgent.
        if (!agreed) return false;
        if (TextUtils.isEmpty(appId)) return false;
        if (TextUtils.isEmpty(appName)) return false;
        if (TextUtils.isEmpty(appChannel)) return false;

        // Debug output is switched on in the builder for every init.
        TurboConfig turboConfig = TurboConfig.TurboConfigBuilder.create(activity)
                .setAppId(appId)
                .setAppName(appName)
                .setAppChannel(appChannel)
                .setEnableDebug(true)
                .build();

        TurboAgent.init(turboConfig);
        // Each successful check calls init and onAppActive back to back, so a repeated check
        // repeats both.
        TurboAgent.onAppActive();
        return true;
    }

    @Override
    public boolean onRoleCreate(Context context, QSRoleInfo qsRoleInfo) {
        // Only the role name is reported; the other QSRoleInfo fields are not passed on.
        TurboAgent.onGameCreateRole(qsRoleInfo.getRoleName());
        return true;
    }
}
