/*
 * Exposes methods to page scripts and turns each one into a numeric code passed to the injected
 * IJsCallback, along with its string argument or an empty string. For example, back() yields 1001
 * and closeWebView() yields 1000. WebView calls these methods on its own background thread.
 */
package cn.elrero.gamesdk.core.network;

import android.webkit.JavascriptInterface;

import cn.elrero.gamesdk.core.internal.IJsCallback;

public class SdkJsImpl {

  private final IJsCallback callback;

  public SdkJsImpl(IJsCallback callback) {
    this.callback = callback;
  }

  @JavascriptInterface
  public void JavascriptOpenTurntable(String callbackInfo) {
    callback.onResult(1008, callbackInfo);
  }

  @JavascriptInterface
  public void JavascriptPaymentOrder(String callbackInfo){
    callback.onResult(1006, callbackInfo);
  }

  @JavascriptInterface
  public void JavascriptSwitchUser(){
    callback.onResult(1007, "");
  }

  @JavascriptInterface
  public void back() {
    callback.onResult(1001, "");
  }

  @JavascriptInterface
  public void closeWebPageAndOpenUserCenter(String callbackInfo) {
    callback.onResult(1009, callbackInfo);
  }

  @JavascriptInterface
  public void closeWebView() {
    callback.onResult(1000, "");
  }

  @JavascriptInterface
  public void loadUrlByBrowser(String url) {
    if (url.startsWith("mqqwpa://")) {
      openq0q0(url);
    } else {
      callback.onResult(1004, url);
    }
  }

  @JavascriptInterface
  public void openq0q0(String url) {
    callback.onResult(1002, url);
  }

  @JavascriptInterface
  public void openw0x0() {
    callback.onResult(1003, "");
  }

  @JavascriptInterface
  public void payNotify(String callbackInfo) {
    callback.onResult(1005, callbackInfo);
  }
}
