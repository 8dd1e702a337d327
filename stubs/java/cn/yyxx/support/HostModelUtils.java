// Stand-in for the support library's host model setting (1/2 test hosts, 3 online).
package cn.yyxx.support;

import android.content.Context;

public class HostModelUtils {

    public static final String PREFS_NAME = "host_model_settings";
    public static final String KEY_HOST_MODEL = "host_model";

    public static int getHostModel(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(KEY_HOST_MODEL, 3);
    }
}
