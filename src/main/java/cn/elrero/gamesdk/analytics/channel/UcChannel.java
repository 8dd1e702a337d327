/*
 * Reads the "uc" block of the analytics config file for appID and appName. Unlike the other
 * channels, it starts GismSDK in init(Application) with a fixed channel "examplesdk" and reports
 * an app launch. init does not wait for consent, since setAgreed discards its argument.
 * Registration and payment events are built with GismEventBuilder and handed to GismSDK through
 * IGismEvent wrappers. Each destroyed activity reports an app exit, and the remaining tracking
 * methods do nothing and return false.
 */
package cn.elrero.gamesdk.analytics.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import cn.elrero.gamesdk.analytics.internal.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.internal.AnalyticsModule;
import cn.elrero.gamesdk.analytics.utils.AnalyticsConfigReader;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.JsonUtils;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.event.IGismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.gism.sdk.event.RegisterGismEvent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UcChannel implements AnalyticsModule, ActivityLifecycleListener {
    private JSONObject config = null;
    private String appId = "";
    private String appName = "";

    public UcChannel(Context context) {
        String configString = AnalyticsConfigReader.readConfigFile(context);
        if (TextUtils.isEmpty(configString)) return;

        try {
            JSONObject json = new JSONObject(configString);
            if (JsonUtils.hasJsonKey(json, "uc")) {
                config = json.getJSONObject("uc");

                // The key is spelled "appID" here, whereas the Kuaishou block uses "appId".
                if (JsonUtils.hasJsonKey(config, "appID")) {
                    appId = config.getString("appID");
                }

                if (JsonUtils.hasJsonKey(config, "appName")) {
                    appName = config.getString("appName");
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
        // Runs for every destroyed activity, not only the last one, so GismSDK gets an exit call
        // each time.
        GismSDK.onExitApp();
    }

    /**
     * The consent flag is ignored, so nothing here stops init from starting GismSDK.
     */
    @Override
    public void setAgreed(boolean agreed) {

    }

    @Override
    public boolean init(Application application) {
        // Missing values make init return false before any GismSDK call, including debug().
        if (TextUtils.isEmpty(appId)) return false;
        if (TextUtils.isEmpty(appName)) return false;

        // debug() is called before init, so debug mode applies on every successful init.
        GismSDK.debug();
        GismSDK.init(GismConfig.newBuilder(application)
                .appID(appId)
                .appName(appName)
                .appChannel("examplesdk")
                .build());
        // The launch event is reported once per successful init call.
        GismSDK.onLaunchApp();//启动app

        return true;
    }

    @Override
    public boolean trackLogout(Context context) {
        return false;
    }

    @Override
    public boolean trackRegister(Context context, String account) {
        // event is final because the anonymous IGismEvent below reads it. The account argument is
        // not used, and the register type is always "examplesdk".
        final RegisterGismEvent event = GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true)//注册是否成功，是布尔型
                .registerType("examplesdk")//注册方式，如微信、QQ、微博、邮箱、手机、手机号等
                .build();
        // Forward the built event through an IGismEvent wrapper
        GismSDK.onEvent(new IGismEvent() {
            public boolean checkParams() {
                return event.checkParams();
            }

            public String getAction() {
                return event.getAction();
            }

            public String getCategory() {
                return event.getCategory();
            }

            public int getType() {
                return event.getType();
            }

            public Map<String, String> getValues() {
                return event.getValues();
            }
        });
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

    }

    @Override
    public boolean trackLogin(Context context, String account) {
        return false;
    }

    @Override
    public boolean trackChargeResult(Context context, String orderId, QSChargeInfo qsChargeInfo) {
        // Casting to float before the division keeps the fraction even if getAmount returns an
        // integer type, so 650 becomes 6.5 and not 6.
        float amount = ((float) qsChargeInfo.getAmount()) / 100;
        Logger.d("examplesdk_analytics", "uc report amount: " + amount);
        // event is final for the same reason as in trackRegister. The wrapper only passes through the
        // built pay event's values.
        final PayGismEvent event = GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(amount)//支付金额
                .build();
        // Forward the built event through an IGismEvent wrapper
        GismSDK.onEvent(new IGismEvent() {
            public boolean checkParams() {
                return event.checkParams();
            }

            public String getAction() {
                return event.getAction();
            }

            public String getCategory() {
                return event.getCategory();
            }

            public int getType() {
                return event.getType();
            }

            public Map<String, String> getValues() {
                return event.getValues();
            }
        });
        return true;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }
}
