// Stand-in for the customer-service client's send-progress callback.
package cn.yyxx.ylink.core;

public interface ISendMessage {

    void onStart(String path);

    void onProgress(int progress);

    void onResult(String result);

    void onError(String msg);
}
