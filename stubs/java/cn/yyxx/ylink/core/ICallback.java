// Stand-in for the customer-service client's result callback.
package cn.yyxx.ylink.core;

public interface ICallback {

    void onResult(String result);

    void onError(String msg);
}
