/*
 * Process-wide holder of the login result returned by the SDK server. A single instance, created
 * on first getInstance, is filled by initLoginInfo from the server JSON, cleared by reset, and
 * partly echoed back by toJsonString. initLoginInfo only overwrites fields whose keys are present,
 * so values from an earlier login remain unless reset runs first. The fields are public and
 * unsynchronized, so every caller reads and writes the same mutable state.
 */
package cn.elrero.gamesdk.core.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description SDK后台返回登录信息数据
 */
public class SdkBackLoginInfo {

    public String openId = "";
    public String userName = "";
    public String userPass = "";
    public String loginToken = "";
    public String gameToken = "";
    public String h5GameUrl = "";
    public String showUrlAfterLogin = "";
    public String floatUrlUserCenter = "";
    public String floatUrlGiftCenter = "";
    public int floatRedRecommend = 0; //红点：0关闭（默认，不显示）、1开启
    public String hgu = "";
    public int appFirstLogin = 0;
    public int redRecommend = 1; //开启红点角标:0关闭  1开启（默认）
    public String showUrlPopup = "";
    public int isReg = 0;
    /**
     * firstLogin and virtualRecord are set neither by initLoginInfo nor by reset. Only direct
     * assignment changes them, and they keep their values across a reset.
     */
    public boolean firstLogin = true;
    /**
     * No JSON key sets logout; only its initializer and reset give it the value 1.
     */
    public int logout = 1;
    public boolean virtualRecord = false;

    /**
     * Holder-class idiom: the JVM creates the instance when this nested class is first
     * initialized, which is on the first getInstance call, and it does so once.
     */
    private static final class InstanceHolder {
        private static final SdkBackLoginInfo instance = new SdkBackLoginInfo();
    }

    /**
     * The private constructor makes getInstance the only way to obtain the object.
     */
    private SdkBackLoginInfo() {}

    public static SdkBackLoginInfo getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Each key is read only when present, and a missing key keeps the old value. For example, a
     * second login JSON without "hgu" leaves the first login's hgu in place. Any exception,
     * including a failed decode or a malformed string, is caught and printed, and the fields set
     * before it stay.
     */
    public void initLoginInfo(String jsonStr) {
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (JsonUtils.hasJsonKey(jsonObject, "openid")) {
                openId = jsonObject.getString("openid");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "uname")) {
                userName = jsonObject.getString("uname");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "upass")) {
                userPass = jsonObject.getString("upass");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "login_token")) {
                loginToken = jsonObject.getString("login_token");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "game_token")) {
                gameToken = jsonObject.getString("game_token");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "h5_game_url")) {
                h5GameUrl = jsonObject.getString("h5_game_url");
            }
            // These URL fields arrive Base64-encoded and are stored as decoded UTF-8 text. An
            // empty value is skipped, so the previous URL survives. This differs from plain
            // getString fields such as hgu, which an empty value overwrites with "".
            if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_login")) {
                String urlAfter = jsonObject.getString("show_url_after_login");
                if (!TextUtils.isEmpty(urlAfter)) {
                    showUrlAfterLogin = new String(Base64Utils.decode(urlAfter), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "float_url_user_center")) {
                String userCenter = jsonObject.getString("float_url_user_center");
                if (!TextUtils.isEmpty(userCenter)) {
                    floatUrlUserCenter = new String(Base64Utils.decode(userCenter), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "float_url_gift_center")) {
                String giftCenter = jsonObject.getString("float_url_gift_center");
                if (!TextUtils.isEmpty(giftCenter)) {
                    floatUrlGiftCenter = new String(Base64Utils.decode(giftCenter), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "float_red_recommend")) {
                floatRedRecommend = jsonObject.getInt("float_red_recommend");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "hgu")) {
                hgu = jsonObject.getString("hgu");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "app_first_login")) {
                appFirstLogin = jsonObject.getInt("app_first_login");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "red_recommend")) {
                redRecommend = jsonObject.getInt("red_recommend");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_reg")) {
                isReg = jsonObject.getInt("is_reg");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "show_url_popup")) {
                String urlPopup = jsonObject.getString("show_url_popup");
                if (!TextUtils.isEmpty(urlPopup)) {
                    showUrlPopup = new String(Base64Utils.decode(urlPopup), "UTF-8");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores every field default except firstLogin and virtualRecord, which keep their current
     * values.
     */
    public void reset() {
        openId = "";
        userName = "";
        userPass = "";
        loginToken = "";
        gameToken = "";
        h5GameUrl = "";
        showUrlAfterLogin = "";
        floatUrlUserCenter = "";
        floatUrlGiftCenter = "";
        floatRedRecommend = 0;
        hgu = "";
        appFirstLogin = 0;
        redRecommend = 1;
        showUrlPopup = "";
        isReg = 0;
        logout = 1;
    }

    /**
     * Writes only openId and gameToken. The key "open_id" differs from the "openid" that
     * initLoginInfo reads, so passing this output to initLoginInfo restores gameToken but leaves
     * openId unchanged.
     */
    public String toJsonString() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_id", openId);
            jsonObject.put("game_token", gameToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "SdkBackLoginInfo{" +
                "openId='" + openId + '\'' +
                ", userName='" + userName + '\'' +
                ", userPass='" + userPass + '\'' +
                ", loginToken='" + loginToken + '\'' +
                ", gameToken='" + gameToken + '\'' +
                ", h5GameUrl='" + h5GameUrl + '\'' +
                ", showUrlAfterLogin='" + showUrlAfterLogin + '\'' +
                ", floatUrlUserCenter='" + floatUrlUserCenter + '\'' +
                ", floatUrlGiftCenter='" + floatUrlGiftCenter + '\'' +
                ", floatRedRecommend=" + floatRedRecommend +
                ", hgu='" + hgu + '\'' +
                ", appFirstLogin=" + appFirstLogin +
                ", redRecommend=" + redRecommend +
                ", showUrlPopup='" + showUrlPopup + '\'' +
                ", isReg=" + isReg +
                ", firstLogin=" + firstLogin +
                ", logout=" + logout +
                ", virtualRecord=" + virtualRecord +
                '}';
    }
}
