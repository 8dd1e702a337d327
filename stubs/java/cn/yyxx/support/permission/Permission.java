// Stand-in for the support library's permission name groups.
package cn.yyxx.support.permission;

import android.Manifest;

public class Permission {

    public static class Group {
        public static final String[] STORAGE = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }
}
