// Stand-in for the support library's logcat logger.
package cn.yyxx.support.hawkeye;

import android.util.Log;

public class LogUtils {

    /** Debug output on/off; d() and logHandler() print only when true. */
    public static boolean DEBUG = false;

    public static void d(String tag, Object msg) {
        if (DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, Object msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /** Request/response trace lines. */
    public static void logHandler(String data) {
        if (DEBUG) {
            Log.d("logHandler", data);
        }
    }
}
