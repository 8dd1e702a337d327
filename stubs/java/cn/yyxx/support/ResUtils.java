// Stand-in for the support library's resource lookup by name.
package cn.yyxx.support;

import android.content.Context;

public class ResUtils {

    /** Resource id of {@code name} of {@code type} in the app package, 0 when absent. */
    public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
