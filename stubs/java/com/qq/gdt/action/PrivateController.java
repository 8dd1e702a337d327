// Stand-in for an ad-tracking SDK's privacy controller; apps subclass it to decide on device ids.
package com.qq.gdt.action;

public class PrivateController {

    public boolean isCanUsePhoneState() {
        return true;
    }

    public String getDevImei() {
        return "";
    }
}
