// Stand-in for the support library's reader of properties files in assets.
package cn.yyxx.support;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

public class PropertiesUtils {

    /** Value of {@code key} in assets/{@code folder}/{@code file} (UTF-8), null when the key is absent. */
    public static String getValue4Properties(Context context, String file, String folder, String key) throws IOException {
        InputStream in = context.getAssets().open(folder + "/" + file);
        try {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, "UTF-8"));
            return properties.getProperty(key);
        } finally {
            in.close();
        }
    }
}
