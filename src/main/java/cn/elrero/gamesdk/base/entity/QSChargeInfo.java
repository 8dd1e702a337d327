/*
 * Carries the data for one charge request: the open id, role and server details, the product and
 * its amount, and pass-through order and callback strings. toBean builds an instance from a
 * snake_case JSON string, and toJsonString writes the same fifteen keys back out, so the two form
 * a round trip; getters and setters expose each field in between. Parsing never throws: missing
 * keys keep their defaults, and a JSON error stops parsing with the fields read so far.
 */
package cn.elrero.gamesdk.base.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every String field starts as an empty string and amount as 0, so neither construction nor toBean
 * leaves a field null; only a setter can store null.
 */
public class QSChargeInfo implements Serializable {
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
    private String cpOrderId = "";
    private String productName = "";
    private String productId = "";
    private int amount = 0;
    private String cpCallbackInfo = "";

    /**
     * Returns null for null or empty input, otherwise always a non-null instance, even when the
     * text is not valid JSON.
     */
    public static QSChargeInfo toBean(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        // The instance is created before parsing so that a JSONException below still leaves an
        // object to return.
        QSChargeInfo chargeInfo = new QSChargeInfo();
        try {
            // Malformed text such as "abc" throws here, before any key is read, so the result
            // keeps every default.
            JSONObject jsonObject = new JSONObject(json);
            // Each key is copied only when JsonUtils.hasJsonKey accepts it, otherwise the field
            // keeps its default; keys are read in this order, which decides what is kept when a
            // read fails part way.
            if (JsonUtils.hasJsonKey(jsonObject, "open_id")) {
                chargeInfo.openId = jsonObject.getString("open_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_id")) {
                chargeInfo.roleId = jsonObject.getString("role_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_name")) {
                chargeInfo.roleName = jsonObject.getString("role_name");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_level")) {
                chargeInfo.roleLevel = jsonObject.getString("role_level");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "role_gender")) {
                chargeInfo.roleGender = jsonObject.getString("role_gender");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_no")) {
                chargeInfo.serverNo = jsonObject.getString("server_no");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "server_name")) {
                chargeInfo.serverName = jsonObject.getString("server_name");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "balance")) {
                chargeInfo.balance = jsonObject.getString("balance");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "power")) {
                chargeInfo.power = jsonObject.getString("power");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "vip_level")) {
                chargeInfo.vipLevel = jsonObject.getString("vip_level");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "cp_order_id")) {
                chargeInfo.cpOrderId = jsonObject.getString("cp_order_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "product_name")) {
                chargeInfo.productName = jsonObject.getString("product_name");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "product_id")) {
                chargeInfo.productId = jsonObject.getString("product_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "amount")) {
                // amount is the one field read as an int. If its value cannot be read as a number,
                // for example "abc", getInt throws, and cp_callback_info, read after it, keeps its
                // default even when present.
                chargeInfo.amount = jsonObject.getInt("amount");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "cp_callback_info")) {
                chargeInfo.cpCallbackInfo = jsonObject.getString("cp_callback_info");
            }
        } catch (JSONException e) {
            // The error is only printed; fields assigned before the failing read stay set and the
            // partly filled instance is returned.
            e.printStackTrace();
        }
        return chargeInfo;
    }

    /**
     * Writes all fifteen fields under the keys toBean reads, defaults included, so
     * toBean(toJsonString(info)) gives back the same values for non-null fields. chargeInfo must
     * be non-null: the first field access would throw a NullPointerException, which is not caught
     * here.
     */
    public static String toJsonString(QSChargeInfo chargeInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("open_id", chargeInfo.openId);
            jsonObject.put("role_id", chargeInfo.roleId);
            jsonObject.put("role_name", chargeInfo.roleName);
            jsonObject.put("role_level", chargeInfo.roleLevel);
            jsonObject.put("role_gender", chargeInfo.roleGender);
            jsonObject.put("server_no", chargeInfo.serverNo);
            jsonObject.put("server_name", chargeInfo.serverName);
            jsonObject.put("balance", chargeInfo.balance);
            jsonObject.put("power", chargeInfo.power);
            jsonObject.put("vip_level", chargeInfo.vipLevel);
            jsonObject.put("cp_order_id", chargeInfo.cpOrderId);
            jsonObject.put("product_name", chargeInfo.productName);
            jsonObject.put("product_id", chargeInfo.productId);
            jsonObject.put("amount", chargeInfo.amount);
            jsonObject.put("cp_callback_info", chargeInfo.cpCallbackInfo);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; the empty string it returns maps back to null if
        // passed to toBean.
        return "";
    }

    public int getAmount() {
        return amount;
    }

    public String getBalance() {
        return balance;
    }

    public String getCpCallbackInfo() {
        return cpCallbackInfo;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPower() {
        return power;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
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

    /**
     * No range check: zero or negative amounts are stored and serialized as given.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setCpCallbackInfo(String cpCallbackInfo) {
        this.cpCallbackInfo = cpCallbackInfo;
    }

    public void setCpOrderId(String cpOrderId) {
        this.cpOrderId = cpOrderId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    @Override
    public String toString() {
        // Debug text listing every field in declaration order; amount is printed without quotes
        // because it is an int.
        return "QSChargeInfo{" +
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
            ", cpOrderId='" + cpOrderId + '\'' +
            ", productName='" + productName + '\'' +
            ", productId='" + productId + '\'' +
            ", amount=" + amount +
            ", cpCallbackInfo='" + cpCallbackInfo + '\'' +
            '}';
    }
}
