// Stand-in for the support library's raw HTTP response (Volley shape).
package cn.yyxx.support.volley.source;

import java.util.Map;

public class NetworkResponse {

    public final int statusCode;
    public final byte[] data;
    /** Header names are case-insensitive. */
    public final Map<String, String> headers;

    public NetworkResponse(int statusCode, byte[] data, Map<String, String> headers) {
        this.statusCode = statusCode;
        this.data = data;
        this.headers = headers;
    }
}
