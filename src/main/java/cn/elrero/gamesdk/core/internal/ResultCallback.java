/*
 * Receives an integer result code with a string result payload.
 */
package cn.elrero.gamesdk.core.internal;

public interface ResultCallback {

  void onResult(int code, String result);

}
