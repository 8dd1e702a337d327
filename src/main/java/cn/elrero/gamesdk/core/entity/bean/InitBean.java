/*
 * Parses the SDK init response JSON into an InitBean of switches, URLs and lists. As a side effect
 * it writes the access_token into shared state held by the SdkRequest singleton and by SdkDrive.
 * Each key is read only when present, so an absent key leaves its field default, and several URL
 * values arrive Base64-encoded and are stored as decoded UTF-8 text. parse returns null for empty
 * input, but for malformed or partly bad JSON it returns a bean filled up to the key that failed.
 */
package cn.elrero.gamesdk.core.entity.bean;

import android.text.TextUtils;

import cn.elrero.gamesdk.core.impl.SdkDrive;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 初始化对象
 */
public class InitBean {
    /**
     * Most int switches default to 0. skin and regFlowType default to 1, so a response that omits
     * them still yields 1.
     */
    public int expired = 0;
    public int isSdkFloatOn = 0;
    public int isUserFloatOn = 0;
    public int isLogoutFloatOn = 0;
    public int isRegLoginOn = 0;
    public int isVisitorOn = 0;  //是否开启游客登录
    public int isVisitorOnPhone = 0;
    public int isAutoLoginOn = 0;
    public int isLogOn = 0;
    public int isShm = 0;
    public int switchLogin = 0;
    public String h5GameUrl = "";
    /**
     * A response without "skin" gives 1 here, whereas ComponentLoginConfig.skin starts at 0.
     */
    public int skin = 1;
    public int floatGift = 0;
    public int isServiceFloatOn = 0;   //是否开启客服悬浮
    /**
     * channelSdkList and codeAreaList stay null when their keys are absent, so readers must check
     * for null before use.
     */
    public JSONObject channelSdkList = null;
    public JSONArray codeAreaList = null;
    public int regFlowType = 1;
    public String userAgreementUrl = "";
    public String addGlobalScriptUrl = "";
    public int onlineReportInterval = 0;
    public String showUrlAfterInit = "";
    public String forgetPasswordUrl = "";
    public int uPInit = 0;
    public String customerServiceUrl = "";
    public String sk = "";
    public String floatIconUrl = "";
    public String webLoadingUrl = "";
    public String hgu = "";
    public int nothing = 0;
    /**
     * Private with no getter. In this class only toString reads it.
     */
    private String accessToken = "";
    public int oneKeyLogin = 0;//一键注册/登录：0不开启，1开启
    public String ahSdkKey = "";
    public int isAccountRegOn = 0;//账号注册是否开启:0 关闭 1 开启
    public int hideLoginAgreement = 0;//是否开启登录协议检查:0否（默认，检查） 1是（不检查）

    public static InitBean parse(String jsonStr) {
        // Null or empty input returns null, not a default bean.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        InitBean initBean = null;
        try {
            // new InitBean() cannot fail, so any non-empty input returns a non-null bean. For
            // example, parse("oops") fails in the JSONObject constructor and returns all defaults,
            // with skin 1 and regFlowType 1.
            initBean = new InitBean();
            JSONObject jsonObject = new JSONObject(jsonStr);
            // The token goes to three places: this bean, SdkRequest's signature, and
            // SdkDrive.setClientSignature. Because it is read before every other key, a later
            // parse failure still leaves both shared signatures updated.
            if (JsonUtils.hasJsonKey(jsonObject, "access_token")) {
                initBean.accessToken = jsonObject.getString("access_token");
                SdkRequest.getInstance().signature = jsonObject.getString("access_token");
                SdkDrive.setClientSignature(jsonObject.getString("access_token"));
            }
            if (JsonUtils.hasJsonKey(jsonObject, "expired")) {
                initBean.expired = jsonObject.getInt("expired");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_sdk_float_on")) {
                initBean.isSdkFloatOn = jsonObject.getInt("is_sdk_float_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_user_float_on")) {
                initBean.isUserFloatOn = jsonObject.getInt("is_user_float_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_logout_float_on")) {
                initBean.isLogoutFloatOn = jsonObject.getInt("is_logout_float_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_reg_login_on")) {
                initBean.isRegLoginOn = jsonObject.getInt("is_reg_login_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_visitor_on")) {
                initBean.isVisitorOn = jsonObject.getInt("is_visitor_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_visitor_on_phone")) {
                initBean.isVisitorOnPhone = jsonObject.getInt("is_visitor_on_phone");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_auto_login_on")) {
                initBean.isAutoLoginOn = jsonObject.getInt("is_auto_login_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_log_on")) {
                initBean.isLogOn = jsonObject.getInt("is_log_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_shm")) {
                initBean.isShm = jsonObject.getInt("is_shm");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "switch_login")) {
                initBean.switchLogin = jsonObject.getInt("switch_login");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "skin")) {
                initBean.skin = jsonObject.getInt("skin");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "h5_game_url")) {
                // h5_game_url is stored as received. Unlike the URL keys below, it is not
                // Base64-decoded.
                initBean.h5GameUrl = jsonObject.getString("h5_game_url");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "float_gift")) {
                initBean.floatGift = jsonObject.getInt("float_gift");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_service_float_on")) {
                initBean.isServiceFloatOn = jsonObject.getInt("is_service_float_on");
            }
            // getJSONObject throws if the value is not a JSON object, and getJSONArray throws if
            // the value is not an array. Either ends the parse here and leaves every later field
            // at its default.
            if (JsonUtils.hasJsonKey(jsonObject, "channel_sdk_list")) {
                initBean.channelSdkList = jsonObject.getJSONObject("channel_sdk_list");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "code_area_list")) {
                initBean.codeAreaList = jsonObject.getJSONArray("code_area_list");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "reg_flow_type")) {
                initBean.regFlowType = jsonObject.getInt("reg_flow_type");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_service_float_on")) {
                initBean.isServiceFloatOn = jsonObject.getInt("is_service_float_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_service_float_on")) {
                initBean.isServiceFloatOn = jsonObject.getInt("is_service_float_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "user_agreement_url")) {
                // Only a non-empty value is decoded; "" leaves the field at "". If the decode
                // fails, control jumps to the catch, so add_global_script_url and every later key
                // go unread.
                String urlAgree = jsonObject.getString("user_agreement_url");
                if (!TextUtils.isEmpty(urlAgree)) {
                    initBean.userAgreementUrl = new String(Base64Utils.decode(urlAgree), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "add_global_script_url")) {
                // Stored as received, not decoded, unlike the neighboring URL fields.
                initBean.addGlobalScriptUrl = jsonObject.getString("add_global_script_url");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "online_report_interval")) {
                // Absent key gives 0, the same as a response that sends 0 explicitly.
                initBean.onlineReportInterval = jsonObject.getInt("online_report_interval");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "show_url_after_init")) {
                String urlAfterInit = jsonObject.getString("show_url_after_init");
                if (!TextUtils.isEmpty(urlAfterInit)) {
                    initBean.showUrlAfterInit = new String(Base64Utils.decode(urlAfterInit), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "forget_password_url")) {
                String urlForget = jsonObject.getString("forget_password_url");
                if (!TextUtils.isEmpty(urlForget)) {
                    initBean.forgetPasswordUrl = new String(Base64Utils.decode(urlForget), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "u_p_init")) {
                initBean.uPInit = jsonObject.getInt("u_p_init");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "customer_service_url")) {
                String urlService = jsonObject.getString("customer_service_url");
                if (!TextUtils.isEmpty(urlService)) {
                    initBean.customerServiceUrl = new String(Base64Utils.decode(urlService), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "sk")) {
                // sk, hgu and ah_sdk_key are stored as plain strings without decoding.
                initBean.sk = jsonObject.getString("sk");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "float_icon_url")) {
                String urlFloat = jsonObject.getString("float_icon_url");
                if (!TextUtils.isEmpty(urlFloat)) {
                    initBean.floatIconUrl = new String(Base64Utils.decode(urlFloat), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "web_loading_url")) {
                String urlWeb = jsonObject.getString("web_loading_url");
                if (!TextUtils.isEmpty(urlWeb)) {
                    initBean.webLoadingUrl = new String(Base64Utils.decode(urlWeb), "UTF-8");
                }
            }
            if (JsonUtils.hasJsonKey(jsonObject, "hgu")) {
                initBean.hgu = jsonObject.getString("hgu");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "nothing")) {
                initBean.nothing = jsonObject.getInt("nothing");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "one_key_login")) {
                initBean.oneKeyLogin = jsonObject.getInt("one_key_login");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "ah_sdk_key")) {
                initBean.ahSdkKey = jsonObject.getString("ah_sdk_key");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "is_account_reg_on")) {
                initBean.isAccountRegOn = jsonObject.getInt("is_account_reg_on");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "hide_login_agreement")) {
                // Last key read. It is skipped only when an earlier exception stops the parse.
                initBean.hideLoginAgreement = jsonObject.getInt("hide_login_agreement");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initBean;
    }


    @Override
    public String toString() {
        return "InitBean{" +
                "expired=" + expired +
                ", isSdkFloatOn=" + isSdkFloatOn +
                ", isUserFloatOn=" + isUserFloatOn +
                ", isLogoutFloatOn=" + isLogoutFloatOn +
                ", isRegLoginOn=" + isRegLoginOn +
                ", isVisitorOn=" + isVisitorOn +
                ", isVisitorOnPhone=" + isVisitorOnPhone +
                ", isAutoLoginOn=" + isAutoLoginOn +
                ", isLogOn=" + isLogOn +
                ", isShm=" + isShm +
                ", switchLogin=" + switchLogin +
                ", h5GameUrl='" + h5GameUrl + '\'' +
                ", skin=" + skin +
                ", floatGift=" + floatGift +
                ", isServiceFloatOn=" + isServiceFloatOn +
                ", channelSdkList=" + channelSdkList +
                ", codeAreaList=" + codeAreaList +
                ", regFlowType=" + regFlowType +
                ", userAgreementUrl='" + userAgreementUrl + '\'' +
                ", addGlobalScriptUrl='" + addGlobalScriptUrl + '\'' +
                ", onlineReportInterval=" + onlineReportInterval +
                ", showUrlAfterInit='" + showUrlAfterInit + '\'' +
                ", forgetPasswordUrl='" + forgetPasswordUrl + '\'' +
                ", uPInit=" + uPInit +
                ", customerServiceUrl='" + customerServiceUrl + '\'' +
                ", sk='" + sk + '\'' +
                ", floatIconUrl='" + floatIconUrl + '\'' +
                ", webLoadingUrl='" + webLoadingUrl + '\'' +
                ", hgu='" + hgu + '\'' +
                ", nothing=" + nothing +
                ", accessToken='" + accessToken + '\'' +
                ", oneKeyLogin=" + oneKeyLogin +
                ", ahSdkKey='" + ahSdkKey + '\'' +
                ", isAccountRegOn=" + isAccountRegOn +
                ", hideLoginAgreement=" + hideLoginAgreement +
                '}';
    }
}
