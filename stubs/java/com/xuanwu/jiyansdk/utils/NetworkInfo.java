// Stand-in for a carrier one-key sign-in SDK's carrier lookup: reads the SIM's MCC/MNC.
package com.xuanwu.jiyansdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class NetworkInfo {

    // 46000/02/04/07 and unknown operators count as mobile.
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm.getSimOperator();
        if ("46001".equals(op) || "46006".equals(op) || "46009".equals(op)) {
            return OperatorType.UNICOM;
        }
        if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
            return OperatorType.TELECOM;
        }
        return OperatorType.MOBILE;
    }
}
