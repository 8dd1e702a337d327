/*
 * Receives a result code and a text; the one-key flow adds codes 1 and 2.
 */
package cn.elrero.gamesdk.login;

public interface LoginResultCallback {

    void onResult(int code, String data);
}
