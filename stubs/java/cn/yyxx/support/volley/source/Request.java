// Stand-in for the support library's request base class (Volley shape).
package cn.yyxx.support.volley.source;

import java.util.Collections;
import java.util.Map;

public abstract class Request<T> {

    /**
     * Only GET and POST exist here, and HttpDispatcher sends every method other than POST as GET,
     * unlike Volley, which also defines PUT, DELETE, HEAD, OPTIONS, TRACE and PATCH.
     */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private DefaultRetryPolicy mRetryPolicy = new DefaultRetryPolicy(
            DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
        return this;
    }

    public DefaultRetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    /** Extra request headers. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /** Body to send, null for none. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    protected abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }
}
