package cn.elrero.gamesdk.core.internal;

/**
 * Receives the result of a login or billing flow as a code and a string.
 */
public interface IImplCallback {

    void onResult(int code, String data);

}
