/*
 * Builds JSON payloads for the init, register, login and pay events and sends each one through
 * SdkRequest.getInstance().recordEventLog under an event name. Only the pay event also sends a
 * second, role object. Every method is static and fire-and-forget: the callback only logs the
 * ResultInfo under the elrero_analytics tag, and nothing is returned to the caller. App name and
 * QS app id are read from the Context for register, login and pay.
 */
package cn.elrero.gamesdk.analytics.impl;

import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.ParamsUtils;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.yyxx.support.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;

public class AnalyticsReporter {
    /**
     * The caller's params object is sent as it is, with no fields added here.
     */
    public static void reportInit(Context context, JSONObject params) {
        SdkRequest.getInstance().recordEventLog(context, "init", params, null, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logger.d("elrero_analytics", resultInfo.toString());
            }
        });
    }

    /**
     * The register payload carries fixed method and success values alongside the app identity.
     */
    public static void reportRegister(Context context) {
        JSONObject params = new JSONObject();
        // If a put throws JSONException, filling stops at that key and the partly filled object is
        // still sent below.
        try {
            params.put("appName", AppUtils.getAppName(context));
            params.put("appId", ParamsUtils.getQSAppId(context));
            params.put("method", "JiMiSDK");
            params.put("success", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkRequest.getInstance().recordEventLog(context, "register", params, null, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logger.d("elrero_analytics", resultInfo.toString());
            }
        });
    }

    public static void reportLogin(Context context) {
        JSONObject params = new JSONObject();
        try {
            params.put("appName", AppUtils.getAppName(context));
            params.put("appId", ParamsUtils.getQSAppId(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SdkRequest.getInstance().recordEventLog(context, "login", params, null, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logger.d("elrero_analytics", resultInfo.toString());
            }
        });
    }

    /**
     * chargeInfo is dereferenced without a guard, so null throws a NullPointerException, which the
     * JSONException handler does not catch.
     */
    public static void reportPay(Context context, String orderId, QSChargeInfo chargeInfo) {
        JSONObject pay = new JSONObject();
        JSONObject role = new JSONObject();
        try {
            pay.put("cpOrderId", chargeInfo.getCpOrderId());
            // orderId is the billing order id that Analytics.onBillingFinish passes on.
            pay.put("orderId", orderId);
            pay.put("orderName", chargeInfo.getProductName());
            // The amount in fen is sent in yuan as a string, keeping any fraction: 650 becomes "6.5".
            pay.put("amountCNY", BigDecimal.valueOf(chargeInfo.getAmount(), 2).stripTrailingZeros().toPlainString());
            pay.put("success", 1);
            pay.put("appName", AppUtils.getAppName(context));
            pay.put("appId", ParamsUtils.getQSAppId(context));
            // virtual_report here and isReported in the role object are fixed values, the same on
            // every pay report.
            pay.put("virtual_report", 0);

            // Role fields go into a separate object that is passed as the fourth recordEventLog
            // argument.
            role.put("roleId", chargeInfo.getRoleId());
            role.put("roleName", chargeInfo.getRoleName());
            role.put("level", chargeInfo.getRoleLevel());
            role.put("gender", chargeInfo.getRoleGender());
            role.put("serverNo", chargeInfo.getServerNo());
            role.put("serverName", chargeInfo.getServerName());
            role.put("balance", chargeInfo.getBalance());
            role.put("power", chargeInfo.getPower());
            role.put("vipLevel", chargeInfo.getVipLevel());
            role.put("isReported", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The other events pass null where pay passes the role object.
        SdkRequest.getInstance().recordEventLog(context, "pay", pay, role, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                Logger.d("elrero_analytics", resultInfo.toString());
            }
        });

    }
}
