// Stand-in for the support library's Base64 helper.
package cn.yyxx.support.encryption;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
