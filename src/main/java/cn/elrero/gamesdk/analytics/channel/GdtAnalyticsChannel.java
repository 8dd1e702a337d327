/*
 * Connects the Tencent GDT action SDK as an analytics channel. It is configured from the "gdt"
 * object of the analytics config file, plus a channel id read by ChannelReaderUtil. init does no
 * work and returns false; the SDK is started in check instead. check runs only when trackId and
 * trackKey are both set, and it installs a PrivateController that lets the SDK use phone state
 * only while agreed is true. Login, register and purchase are logged as actions and return true,
 * while logout and billing init return false.
 */
package cn.elrero.gamesdk.analytics.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.analytics.internal.ActivityChecker;
import cn.elrero.gamesdk.analytics.internal.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.internal.AnalyticsModule;
import cn.elrero.gamesdk.analytics.utils.AnalyticsConfigReader;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.utils.UUIDUtils;
import cn.yyxx.support.JsonUtils;

import com.qq.gdt.action.GDTAction;
import com.qq.gdt.action.PrivateController;
import com.tencent.vasdolly.helper.ChannelReaderUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GdtAnalyticsChannel
        implements AnalyticsModule, ActivityChecker, ActivityLifecycleListener {

    /**
     * Holds the "gdt" object. It is null if the file is empty, has no "gdt" key, or fails to
     * parse.
     */
    private JSONObject config = null;
    private String accountId = "";
    private String appId = "";
    private String trackId = "";
    private String trackKey = "";
    private String channelId = "";

    /**
     * Read live by the PrivateController installed in check.
     */
    private boolean agreed;

    /**
     * If the config file is empty, the constructor returns before channelId is read, so getChannelId
     * returns "".
     */
    public GdtAnalyticsChannel(Context context) {
        this.agreed = false;
        String root = AnalyticsConfigReader.readConfigFile(context);
        if (TextUtils.isEmpty(root)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(root);
            if (JsonUtils.hasJsonKey(obj, "gdt")) {
                config = obj.getJSONObject("gdt");
                if (JsonUtils.hasJsonKey(config, "account_id")) {
                    accountId = config.getString("account_id");
                }
                if (JsonUtils.hasJsonKey(config, "appid")) {
                    appId = config.getString("appid");
                }
                if (JsonUtils.hasJsonKey(config, "trackId")) {
                    trackId = config.getString("trackId");
                }
                if (JsonUtils.hasJsonKey(config, "trackKey")) {
                    trackKey = config.getString("trackKey");
                }
            }
            // Runs whether or not "gdt" exists, but a JSONException earlier in the block skips it
            // and leaves channelId as "".
            channelId = ChannelReaderUtil.getChannel(context);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always false, so Analytics.onInitialize leaves ready false and only check can make this
     * channel ready.
     */
    @Override
    public boolean init(Application application) {
        return false;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public void setAgreed(boolean agreed) {
        this.agreed = agreed;
    }

    @Override
    public boolean trackLogout(Context context) {
        return false;
    }

    /**
     * Returns true even when building the data fails, so Analytics sends its login report for this
     * channel whenever it is ready.
     */
    @Override
    public boolean trackLogin(Context context, String userId) {
        try {
            JSONObject data = new JSONObject();
            data.put("userId", userId);
            GDTAction.logAction("login", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean trackRegister(Context context, String account) {
        try {
            // The register action is keyed by the device UUID with hyphens removed, not by
            // account.
            String uuid = UUIDUtils.getUUID(context).replace("-", "");
            JSONObject data = new JSONObject();
            data.put("outer_action_id", uuid);
            GDTAction.logAction("REGISTER", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean trackBillingInit(Context context, String orderId, QSChargeInfo info) {
        return false;
    }

    @Override
    public boolean trackChargeResult(Context context, String orderId, QSChargeInfo info) {
        try {
            JSONObject data = new JSONObject();
            // Concatenating with "" sends the amount in its string form rather than as a JSON
            // number.
            data.put("value", info.getAmount() + "");
            GDTAction.logAction("PURCHASE", data);
        } catch (JSONException e) {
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
        // Both trackId and trackKey must be non-empty. Otherwise the SDK is never started and
        // check returns false, leaving Analytics not ready. Agreement is not required here; it
        // only governs phone-state use.
        if (!(TextUtils.isEmpty(trackId) || TextUtils.isEmpty(trackKey))) {
            // agreed is read each time the SDK calls this method, so a later setAgreed call takes
            // effect without another check.
            PrivateController privateController = new PrivateController() {
                public boolean isCanUsePhoneState() {
                    //返回true表示可以使用phone state权限去获取正确的IMEI信息
                    return agreed;
                }

                @Override
                public String getDevImei() {
                    //判断imei为无效时可以自己实现获取imei
                    return super.getDevImei();
                }
            };

            GDTAction.setPrivateController(privateController);
            // 初始化
            GDTAction.init(activity, trackId, trackKey);
            // START_APP is logged here on each check, and again from onActivityResumed, which
            // Analytics.onResume calls.
            GDTAction.logAction("START_APP");
            return true;
        }
        return false;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    /**
     * Analytics calls this from onResume, and only once ready is true.
     */
    @Override
    public void onActivityResumed(Activity activity) {
        GDTAction.logAction("START_APP");
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }
}
