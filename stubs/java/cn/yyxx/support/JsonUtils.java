// Stand-in for the support library's JSON helper.
package cn.yyxx.support;

import org.json.JSONObject;

public class JsonUtils {

    public static boolean hasJsonKey(JSONObject json, String key) {
        return json.has(key);
    }
}
