/*
 * Connects the Baidu action SDK as an analytics channel, configured from the "bd" object of the
 * analytics config file. The constructor reads sdkid and sdk_key, and init starts the SDK only
 * when both are non-empty, returning whether it did. setAgreed stores the user's agreement, which
 * check reads. Without agreement the activity check fails; with it, check sets the SDK privacy
 * status from whether READ_PHONE_STATE is granted. Login, register and purchase are logged as
 * actions and return true, while logout and billing init are not tracked.
 */
package cn.elrero.gamesdk.analytics.channel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.elrero.gamesdk.analytics.internal.ActivityChecker;
import cn.elrero.gamesdk.analytics.internal.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.internal.AnalyticsModule;
import cn.elrero.gamesdk.analytics.utils.AnalyticsConfigReader;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.permission.PermissionKit;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiduAnalyticsChannel
        implements AnalyticsModule, ActivityChecker, ActivityLifecycleListener {
    /**
     * Stays null when the config file is empty, lacks "bd", or fails to parse, and getConfig then
     * returns null.
     */
    private JSONObject config = null;
    private String sdkId = "";
    private String sdkKey = "";

    private boolean agreed = false;

    /**
     * A missing key leaves its field at "", which makes init return false.
     */
    public BaiduAnalyticsChannel(Context context) {
        String root = AnalyticsConfigReader.readConfigFile(context);
        if (TextUtils.isEmpty(root)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(root);
            if (!JsonUtils.hasJsonKey(obj, "bd")) {
                return;
            }
            config = obj.getJSONObject("bd");

            if (JsonUtils.hasJsonKey(config, "sdkid")) {
                sdkId = config.getString("sdkid");
            }
            if (JsonUtils.hasJsonKey(config, "sdk_key")) {
                sdkKey = config.getString("sdk_key");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean init(Application application) {
        if (!TextUtils.isEmpty(sdkId)) {
            if (!TextUtils.isEmpty(sdkKey)) {
                BaiduAction.enableClip(false);
                BaiduAction.setPrintLog(true);
                // sdkid must be a decimal long, otherwise Long.parseLong throws
                // NumberFormatException out of init.
                BaiduAction.init(application, Long.parseLong(sdkId), sdkKey);
                BaiduAction.setActivateInterval(application, 30);
                return true;
            }
        }
        return false;
    }

    @Override
    public String getChannelId() {
        // The empty id makes Analytics.getChannelId return "" for this channel.
        return "";
    }

    @Override
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    @Override
    public boolean trackLogout(Context context) {
        return false;
    }

    @Override
    public boolean trackLogin(Context context, String userId) {
        BaiduAction.logAction("LOGIN");
        return true;
    }

    @Override
    public boolean trackRegister(Context context, String account) {
        BaiduAction.logAction("REGISTER");
        return true;
    }

    @Override
    public boolean trackBillingInit(Context context, String orderId, QSChargeInfo info) {
        return false;
    }

    /**
     * Returns true on both paths, so Analytics sends its pay report even when building or logging
     * the data throws.
     */
    @Override
    public boolean trackChargeResult(Context context, String orderId, QSChargeInfo info) {
        JSONObject data = new JSONObject();
        try {
            data.put("purchase_money", info.getAmount());
            BaiduAction.logAction("PURCHASE", data);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public JSONObject getConfig() {
        if (config != null) {
            return config;
        }
        return null;
    }

    @Override
    public boolean check(Activity activity) {
        if (!agreed) return false;
        String[] param = new String[]{Manifest.permission.READ_PHONE_STATE};
        boolean granted = PermissionKit.isGranted(activity, Manifest.permission.READ_PHONE_STATE);
        if (granted) {
            // Hands the already granted permission to the SDK in the form of a permission-request
            // result before marking privacy as accepted.
            BaiduAction.onRequestPermissionsResult(0x401, param, new int[]{PackageManager.PERMISSION_GRANTED});
            BaiduAction.setPrivacyStatus(1);
            BaiduAction.enableClip(true);
        } else {
            BaiduAction.setPrivacyStatus(0);
        }
        return true;
    }

    /**
     * None of the lifecycle callbacks does anything for this channel.
     */
    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }
}
