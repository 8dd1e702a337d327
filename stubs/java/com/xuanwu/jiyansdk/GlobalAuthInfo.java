// Stand-in for a carrier one-key sign-in SDK's last auth code.
package com.xuanwu.jiyansdk;

public class GlobalAuthInfo {

    static String authCode;

    public static String getAuthCode() {
        return authCode;
    }
}
