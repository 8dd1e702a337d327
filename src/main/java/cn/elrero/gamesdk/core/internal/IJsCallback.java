package cn.elrero.gamesdk.core.internal;

/**
 * Receives a call from a web page's JavaScript bridge as a code and a string.
 */
public interface IJsCallback {

    void onResult(int code, String data);

}
