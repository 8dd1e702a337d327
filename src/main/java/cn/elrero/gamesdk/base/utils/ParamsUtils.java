/*
 * Reads game settings by key from qs_cfg.properties through PropertiesUtils, passing qs_game
 * alongside each key, with one method per key. Each reader starts from a default and replaces it
 * with the looked-up value. If the lookup throws, the reader prints the stack trace and returns
 * the default, so callers get an empty string rather than an exception. getQSAnalyticsId is the
 * only reader that converts its value, turning it into an int.
 */
package cn.elrero.gamesdk.base.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.yyxx.support.PropertiesUtils;

/**
 * 游戏配置参数工具
 */
public class ParamsUtils {
    /**
     * 获取 app id
     */
    public static String getQSAppId(Context context) {
        String appId = "";
        try {
            appId = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_APP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appId;
    }

    /**
     * 获取打包时的app版本号
     */
    public static String getQSPackageVersion(Context c) {
        String val = "";

        try {
            val = PropertiesUtils.getValue4Properties(c, "qs_cfg.properties",
                    "qs_game", "QS_PACKAGE_VERSION");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * 获取 campaign id
     */
    public static String getQSCampaignId(Context context) {
        String value = "";
        try {
            value = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_CAMPAIGN_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return value;
    }

    /**
     * Reads QS_APP_KEY. An empty string comes back only when the lookup throws; otherwise the
     * lookup's result is returned as it is.
     */
    public static String getQSAppKey(Context context) {
        String appKey = "";
        try {
            appKey = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_APP_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appKey;
    }

    /**
     * 获取谷歌支付id
     */
    public static String getQsGcpId(Context context) {
        String key = "";
        try {
            key = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_GCP_ID");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }


    /**
     * 获取测试环境配置
     */
    public static String getQsTestEnv(Context context) {
        String key = "";
        try {
            key = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_TEST_ENV");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 获取线上环境配置
     */
    public static String getQsOnlineEnv(Context context) {
        String key = "";
        try {
            key = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_ONLINE_ENV");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return key;
    }

    /**
     * 获取数据分析项目id
     */
    public static int getQSAnalyticsId(Context context) {
        // Starts as "0" so that a lookup that throws still parses to 0 below.
        String value = "0";
        try {
            value = PropertiesUtils.getValue4Properties(context, "qs_cfg.properties",
                    "qs_game", "QS_ANALYTICS_ID");
            // A null or empty result is also mapped to "0", so a missing key yields 0 instead of a
            // parse failure.
            if(TextUtils.isEmpty(value)){
                value="0";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Parsing happens outside the try. Text that is not a whole number, such as "12a", throws
        // NumberFormatException straight to the caller.
        return Integer.parseInt(value);
    }
}
