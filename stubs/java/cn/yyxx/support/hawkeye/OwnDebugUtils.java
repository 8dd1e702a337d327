// Stand-in for the support library's own-debug switch read from an assets properties file.
package cn.yyxx.support.hawkeye;

import android.content.Context;

import java.io.IOException;

import cn.yyxx.support.PropertiesUtils;

public class OwnDebugUtils {

    /** True when assets/{@code folder}/{@code file} has {@code key} set to "true" or "1". */
    public static boolean isOwnDebug(Context context, String file, String folder, String key) {
        try {
            String value = PropertiesUtils.getValue4Properties(context, file, folder, key);
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        } catch (IOException e) {
            return false;
        }
    }
}
