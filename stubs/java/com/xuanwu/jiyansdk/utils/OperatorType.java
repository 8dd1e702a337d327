// Stand-in for a carrier one-key sign-in SDK's carrier codes.
package com.xuanwu.jiyansdk.utils;

public class OperatorType {

    public static final int MOBILE = 1;
    public static final int UNICOM = 2;
    public static final int TELECOM = 3;

    public static String getString(int type) {
        switch (type) {
            case MOBILE:
                return "mobile";
            case UNICOM:
                return "unicom";
            case TELECOM:
                return "telecom";
            default:
                return "unknown";
        }
    }
}
