// Stand-in for the support library's retry policy (Volley shape): each retry after a timeout or
// I/O error gets timeout += timeout * backoff.
package cn.yyxx.support.volley.source;

public class DefaultRetryPolicy {

    public static final int DEFAULT_TIMEOUT_MS = 2500;
    public static final int DEFAULT_MAX_RETRIES = 1;
    public static final float DEFAULT_BACKOFF_MULT = 1f;

    private final int initialTimeoutMs;
    private final int maxNumRetries;
    private final float backoffMultiplier;

    public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
        this.initialTimeoutMs = initialTimeoutMs;
        this.maxNumRetries = maxNumRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    public int getInitialTimeoutMs() {
        return initialTimeoutMs;
    }

    public int getMaxNumRetries() {
        return maxNumRetries;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }
}
