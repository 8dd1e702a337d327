// Stand-in for a carrier one-key sign-in SDK's login screen settings (kept, not shown).
package com.xuanwu.jiyansdk.ui;

import java.util.LinkedHashMap;

public class CustomUIConfig {

    public enum LandScapeLayoutType {
        CENTER
    }

    public static boolean defaultResFromRid;
    public static boolean isLandspace;
    public static boolean isPopupStyle;
    public static boolean clauseCheckState;
    public static LandScapeLayoutType landScapeLayoutType;
    public static int logoImgID;
    public static String switchAccText;
    public static String clauseString;
    public static LinkedHashMap<String, String> clauseArray;

    static {
        reset();
    }

    public static void reset() {
        defaultResFromRid = true;
        isLandspace = false;
        isPopupStyle = false;
        clauseCheckState = false;
        landScapeLayoutType = LandScapeLayoutType.CENTER;
        logoImgID = 0;
        switchAccText = "";
        clauseString = "";
        clauseArray = new LinkedHashMap<String, String>();
    }
}
