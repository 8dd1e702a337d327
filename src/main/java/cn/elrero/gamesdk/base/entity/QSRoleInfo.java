/*
 * Carries a game role's profile: the open id, role identity and level, server, balance, power, vip
 * level, two role time values and a free ext string. toBean fills an instance from a snake_case
 * JSON string, and the instance method toJsonString writes the same thirteen keys back, giving a
 * round trip for non-null fields. Every value is read and written as a string, and parse errors
 * are printed rather than thrown.
 */
package cn.elrero.gamesdk.base.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All thirteen fields default to the empty string, so keys missing from the JSON, or fields never
 * set, serialize as "" rather than being left out.
 */
public class QSRoleInfo implements Serializable {
    private String openId = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String roleGender = "";
    private String serverNo = "";
    private String serverName = "";
    private String balance = "";
    private String power = "";
    private String vipLevel = "";
    private String roleCTime = "";
    private String roleLevelMTime = "";
    private String ext = "";

    /**
     * Returns null only for null or empty input; any other text yields an instance, with defaults
     * wherever parsing did not reach.
     */
    public static QSRoleInfo toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        QSRoleInfo roleInfo = new QSRoleInfo();
        try {
            // Text that is not a JSON object fails here, before any key is copied, so the returned
            // instance holds only defaults.
            JSONObject jsonObject = new JSONObject(json);
            // Keys are copied in this order only when JsonUtils.hasJsonKey accepts them; unlike
            // QSChargeInfo there is no numeric field, so every value goes through getString.
            if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                roleInfo.openId = jsonObject.getString("open_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_id")) {
                roleInfo.roleId = jsonObject.getString("role_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_name")) {
                roleInfo.roleName = jsonObject.getString("role_name");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_level")) {
                roleInfo.roleLevel = jsonObject.getString("role_level");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_gender")) {
                roleInfo.roleGender = jsonObject.getString("role_gender");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_no")) {
                roleInfo.serverNo = jsonObject.getString("server_no");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_name")) {
                roleInfo.serverName = jsonObject.getString("server_name");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "balance")) {
                roleInfo.balance = jsonObject.getString("balance");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "power")) {
                roleInfo.power = jsonObject.getString("power");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "vip_level")) {
                roleInfo.vipLevel = jsonObject.getString("vip_level");
            }
            // role_ctime and role_level_mtime are kept as the strings getString returns; no time
            // parsing or format check is done here.
            if (JsonUtils.hasJsonKey(jsonObject, "role_ctime")) {
                roleInfo.roleCTime = jsonObject.getString("role_ctime");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_level_mtime")) {
                roleInfo.roleLevelMTime = jsonObject.getString("role_level_mtime");
            }
            // ext is the last key read, so a failure on any earlier key leaves it at its default
            // even when present.
            if (JsonUtils.hasJsonKey(jsonObject, "ext")) {
                roleInfo.ext = jsonObject.getString("ext");
            }
        } catch (JSONException e) {
            // Only printed: fields set before the failing read remain, and the partly filled
            // instance is still returned.
            e.printStackTrace();
        }
        return roleInfo;
    }

    public String getBalance() {
        return balance;
    }

    public String getExt() {
        return ext;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPower() {
        return power;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public String getRoleGender() {
        return roleGender;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public String getRoleLevelMTime() {
        return roleLevelMTime;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getServerName() {
        return serverName;
    }

    public String getServerNo() {
        return serverNo;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public void setRoleGender(String roleGender) {
        this.roleGender = roleGender;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleLevelMTime(String roleLevelMTime) {
        this.roleLevelMTime = roleLevelMTime;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    /**
     * Unlike QSChargeInfo.toJsonString this is an instance method, so it serializes this object's
     * own fields; all thirteen keys are written, defaults included, under the names toBean reads.
     */
    public String toJsonString() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("open_id", openId);
            jsonObject.put("role_id", roleId);
            jsonObject.put("role_name", roleName);
            jsonObject.put("role_level", roleLevel);
            jsonObject.put("role_gender", roleGender);
            jsonObject.put("server_no", serverNo);
            jsonObject.put("server_name", serverName);
            jsonObject.put("balance", balance);
            jsonObject.put("power", power);
            jsonObject.put("vip_level", vipLevel);
            jsonObject.put("role_ctime", roleCTime);
            jsonObject.put("role_level_mtime", roleLevelMTime);
            jsonObject.put("ext", ext);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; passing this empty string to toBean returns null
        // instead of an instance.
        return "";
    }

    @Override
    public String toString() {
        // Debug text with every field in declaration order, each value wrapped in single quotes.
        return "QSRoleInfo{" +
            "openId='" + openId + '\'' +
            ", roleId='" + roleId + '\'' +
            ", roleName='" + roleName + '\'' +
            ", roleLevel='" + roleLevel + '\'' +
            ", roleGender='" + roleGender + '\'' +
            ", serverNo='" + serverNo + '\'' +
            ", serverName='" + serverName + '\'' +
            ", balance='" + balance + '\'' +
            ", power='" + power + '\'' +
            ", vipLevel='" + vipLevel + '\'' +
            ", roleCTime='" + roleCTime + '\'' +
            ", roleLevelMTime='" + roleLevelMTime + '\'' +
            ", ext='" + ext + '\'' +
            '}';
    }
}
