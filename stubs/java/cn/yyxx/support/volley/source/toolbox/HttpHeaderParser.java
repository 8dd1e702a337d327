// Stand-in for the support library's header helpers (Volley shape).
package cn.yyxx.support.volley.source.toolbox;

import java.util.Map;

import cn.yyxx.support.volley.source.Cache;
import cn.yyxx.support.volley.source.NetworkResponse;

public class HttpHeaderParser {

    /** Cache entry describing the response (body, ETag, headers). */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        entry.responseHeaders = response.headers;
        return entry;
    }

    /** Charset named in the Content-Type header, else {@code defaultCharset}. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=", 2);
                if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
                    return pair[1].trim();
                }
            }
        }
        return defaultCharset;
    }
}
