/*
 * Receives the billing results for one order and shares its CacheOrderInfo with OrderStatusPoller.
 */
package cn.elrero.gamesdk.core.impl;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.internal.IImplCallback;

class PaymentCallback implements IImplCallback {

    final CreateOrderCallback createOrderCallback;
    final CacheOrderInfo cacheOrderInfo;


    PaymentCallback(CreateOrderCallback createOrderCallback, CacheOrderInfo cacheOrderInfo) {
        this.createOrderCallback = createOrderCallback;
        this.cacheOrderInfo = cacheOrderInfo;
    }

    @Override
    public void onResult(int code, String orderId) {
        // Codes of 0 and below go to the game callback, and code 0 also starts polling. A code of
        // 1 or more only fills the cache with the order id, the charge info as JSON and the
        // current time. When that call comes before code 0, those fields are already set on the
        // object handed to startPolling.
        if (code < 1) { // success or error
            if (code == 0) {
                OrderStatusPoller.getInstance().startPolling(createOrderCallback.activity, cacheOrderInfo, createOrderCallback.bridge.payListener);
            }
            createOrderCallback.callback.onResult(code, orderId);
        } else {
            Logger.d("order id ---->> " + orderId);
            cacheOrderInfo.orderId = orderId;
            cacheOrderInfo.orderInfo = QSChargeInfo.toJsonString(createOrderCallback.info);
            cacheOrderInfo.orderCacheTime = System.currentTimeMillis();
        }
    }

}
