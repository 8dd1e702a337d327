/*
 * Converts a cached order record to and from JSON. parse reads a stored string into an instance,
 * and toJsonString writes the same five snake_case keys back, so both methods must keep the same
 * key names for a round trip to keep every value. Fields that are never set hold "" or 0.
 */
package cn.elrero.gamesdk.core.entity;

import android.text.TextUtils;

import cn.yyxx.support.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description 缓存订单数据
 */
public class CacheOrderInfo {

    /**
     * These defaults are what parse leaves in place for any key the stored JSON lacks.
     */
    public String orderId = "";
    public long orderCacheTime = 0;
    public int lastQueryTime = 0;
    public int queryCount = 0;
    public String orderInfo = "";

    public static CacheOrderInfo parse(String jsonStr) {
        // Null or empty input gives null rather than an empty record, so callers must check for
        // it.
        if (TextUtils.isEmpty(jsonStr)) {
            return null;
        }
        CacheOrderInfo cacheOrderInfo = new CacheOrderInfo();
        // A JSONException partway through still returns the partly filled object. For example, if
        // "order_cache_time" is not a number, orderId is kept and every later field stays at its
        // default.
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            if (JsonUtils.hasJsonKey(jsonObject, "order_id")) {
                cacheOrderInfo.orderId = jsonObject.getString("order_id");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "order_cache_time")) {
                cacheOrderInfo.orderCacheTime = jsonObject.getLong("order_cache_time");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "last_query_time")) {
                cacheOrderInfo.lastQueryTime = jsonObject.getInt("last_query_time");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "query_count")) {
                cacheOrderInfo.queryCount = jsonObject.getInt("query_count");
            }
            if (JsonUtils.hasJsonKey(jsonObject, "order_info")) {
                cacheOrderInfo.orderInfo = jsonObject.getString("order_info");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cacheOrderInfo;
    }

    /**
     * orderInfo must not be null. Reading its first field would throw a NullPointerException, and
     * the catch below handles only JSONException.
     */
    public static String toJsonString(CacheOrderInfo orderInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("order_id", orderInfo.orderId);
            jsonObject.put("order_cache_time", orderInfo.orderCacheTime);
            jsonObject.put("last_query_time", orderInfo.lastQueryTime);
            jsonObject.put("query_count", orderInfo.queryCount);
            jsonObject.put("order_info", orderInfo.orderInfo);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // An empty string marks failure. Passed back into parse, it yields null.
        return "";
    }

    @Override
    public String toString() {
        return "CacheOrderInfo{" +
                "orderId='" + orderId + '\'' +
                ", orderCacheTime=" + orderCacheTime +
                ", lastQueryTime=" + lastQueryTime +
                ", queryCount=" + queryCount +
                ", orderInfo='" + orderInfo + '\'' +
                '}';
    }
}
