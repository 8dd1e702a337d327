/*
 * Plain record of one user account. toJSONObject writes all six fields under snake_case keys,
 * while toString shows only openId, userName, phoneNum and loginType.
 */
package cn.elrero.gamesdk.core.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 用户信息
 */
public class Session {
    public String openId = "";
    public String userName = "";
    public String userPwd = "";
    public String loginToken = "";
    public String phoneNum = "";
    /**
     * Defaults to -1, unlike the empty strings of the other fields, so a JSON object built before
     * a login type is set carries -1.
     */
    public int loginType = -1;

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("open_id", openId);
            jsonObject.put("user_name", userName);
            jsonObject.put("user_pwd", userPwd);
            jsonObject.put("phone_num", phoneNum);
            jsonObject.put("login_token", loginToken);
            jsonObject.put("login_type", loginType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "Session{" +
                "openId='" + openId + '\'' +
                ", userName='" + userName + '\'' +
                ", phoneNum='" + phoneNum + '\'' +
                ", loginType=" + loginType +
                '}';
    }
}
