/*
 * Loads the native library "qsgamesdk" when the class is first initialised and declares static
 * methods implemented there, so the first call to any of them triggers the load.
 */
package cn.elrero.gamesdk.core.impl;

import android.content.Context;

public class SdkDrive {

    static {
        System.loadLibrary("qsgamesdk");
    }

    public static native void initNativeDrive(Context context, boolean enable);

    public static native void setClientSignature(String clientSignature);

    public static native void setParams(String key, String value);

    public static native String invokeSdkRequest(Context context, String payload, boolean isEnc);

    public static native String getParams(String key);

}
