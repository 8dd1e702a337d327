package cn.elrero.gamesdk.billing;

/**
 * 支付回调
 */
public interface PayCallback {
    /**
     * 支付结果回调
     *
     * @param state 支付结果
     * @param body 携带结果
     */
    void onResult(int state, String body);
}
