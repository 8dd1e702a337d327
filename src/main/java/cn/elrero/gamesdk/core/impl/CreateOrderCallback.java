/*
 * Turns a created-order response into a billing flow. It parses the order and starts billing with
 * the order content and initBean's web loading URL. It hands a new, empty CacheOrderInfo to
 * PaymentCallback, which later fills it and passes it to polling.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.entity.bean.OrderBean;
import cn.elrero.gamesdk.core.internal.IRequestCallback;

class CreateOrderCallback implements IRequestCallback {

    final SdkBridgeImpl bridge;
    final Activity activity;
    final ICallback callback;
    final QSChargeInfo info;

    CreateOrderCallback(SdkBridgeImpl bridge, Activity activity, ICallback callback, QSChargeInfo info) {
        this.bridge = bridge;
        this.activity = activity;
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void onResponse(ResultInfo resultInfo) {
        // When the response failed, the data is empty, or OrderBean.parse returns null, this
        // callback does not answer the game callback.
        if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
            OrderBean orderBean = OrderBean.parse(resultInfo.data);
            if (orderBean != null) {
                CacheOrderInfo cacheOrderInfo = new CacheOrderInfo();
                AnalyticsBridge.startBilling(activity, orderBean.oContent, SdkBridgeImpl.initBean.webLoadingUrl, new PaymentCallback(this, cacheOrderInfo));
            }
        }
    }

}
