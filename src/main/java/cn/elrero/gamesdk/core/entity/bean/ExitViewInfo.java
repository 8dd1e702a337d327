/*
 * Parses the exit-screen settings JSON. showUrl arrives Base64-encoded and is stored as decoded
 * UTF-8 text, while showMsg and the "exit" flag are read as they are.
 */
package cn.elrero.gamesdk.core.entity.bean;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONObject;

/**
 * @description 退出界面的实体
 */
public class ExitViewInfo {
    public String showUrl = "";
    public String showMsg = "";
    public int exitFlag = 0;

    public static ExitViewInfo parse(String jsonStr) {
        ExitViewInfo exitViewConfig = new ExitViewInfo();
        // Unlike CacheOrderInfo.parse, empty input returns a default object (empty strings,
        // exitFlag 0) instead of null, so callers never receive null.
        if (TextUtils.isEmpty(jsonStr)) {
            return exitViewConfig;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (JsonUtils.hasJsonKey(jsonObject, "showUrl")) {
                String configUrl = jsonObject.getString("showUrl");
                if (!TextUtils.isEmpty(configUrl)) {
                    exitViewConfig.showUrl = new String(Base64Utils.decode(configUrl), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "showMsg")) {
                exitViewConfig.showMsg = jsonObject.getString("showMsg");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "exit")) {
                exitViewConfig.exitFlag = jsonObject.getInt("exit");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return exitViewConfig;
    }
}
