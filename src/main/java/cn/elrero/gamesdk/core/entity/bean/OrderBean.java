/*
 * Builds an order record from a JSON string: parse starts from a bean holding the field defaults,
 * overwrites only the keys that are present, and decodes the Base64 "o_content" into UTF-8 text;
 * toString renders every field for logging.
 */
package cn.elrero.gamesdk.core.entity.bean;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;
import cn.yyxx.support.encryption.Base64Utils;

import org.json.JSONObject;

public class OrderBean {
    //支付类型
    public int oType = 2;
    //是否需实名
    public int realNameNeed = 0;
    // Base64 解码后的订单内容
    public String oContent = "";
    // 订单号
    public String orderId = "";
    //回调地址
    public String channelCallbackUrl = "";
    /**
     * Read from "user_reg_date" as an int; stays 0 when the key is absent.
     */
    public int userRegDate = 0;
    // 上报目标
    public int target = 1;

    /**
     * Returns null only for a null or empty input. Malformed JSON or a wrong value type is caught,
     * so the caller gets a bean with the fields set before the failure and defaults for the rest.
     * For example, {"order_id":"A1"} yields orderId "A1" with oType 2, realNameNeed 0 and target
     * 1.
     */
    public static OrderBean parse(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        OrderBean orderBean = new OrderBean();
        try {
            JSONObject jsonObject = new JSONObject(json);

            if (JsonUtils.hasJsonKey(jsonObject, "o_type")) {
                orderBean.oType = jsonObject.getInt("o_type");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "real_name_need")) {
                orderBean.realNameNeed = jsonObject.getInt("real_name_need");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "o_content")) {
                String oContent = jsonObject.getString("o_content");
                // An empty "o_content" is skipped, leaving oContent as "".
                if (!TextUtils.isEmpty(oContent)) {
                    byte[] decodeArray = Base64Utils.decode(oContent);
                    orderBean.oContent = new String(decodeArray, "UTF-8");
                }
            }

            if (JsonUtils.hasJsonKey(jsonObject, "order_id")) {
                orderBean.orderId = jsonObject.getString("order_id");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "target")) {
                orderBean.target = jsonObject.getInt("target");
            }

            if (JsonUtils.hasJsonKey(jsonObject, "callback_url")) {
                orderBean.channelCallbackUrl = jsonObject.getString("callback_url");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "user_reg_date")) {
                orderBean.userRegDate = jsonObject.getInt("user_reg_date");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return orderBean;
    }

    @Override
    public String toString() {
        return "OrderBean{" +
                "oType=" + oType +
                ", realNameNeed=" + realNameNeed +
                ", oContent='" + oContent + '\'' +
                ", orderId='" + orderId + '\'' +
                ", channelCallbackUrl='" + channelCallbackUrl + '\'' +
                ", userRegDate=" + userRegDate +
                ", target=" + target +
                '}';
    }
}
