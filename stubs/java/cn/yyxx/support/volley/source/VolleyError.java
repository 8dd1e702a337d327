// Stand-in for the support library's request error (Volley shape). networkResponse is null when no
// HTTP response arrived (no connection, timeout).
package cn.yyxx.support.volley.source;

public class VolleyError extends Exception {

    public final NetworkResponse networkResponse;

    public VolleyError(NetworkResponse response) {
        super("HTTP " + response.statusCode);
        networkResponse = response;
    }

    public VolleyError(Throwable cause) {
        super(cause);
        networkResponse = null;
    }
}
