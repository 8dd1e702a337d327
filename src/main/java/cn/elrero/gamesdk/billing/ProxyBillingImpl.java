/*
 * Shows one payment dialog at a time and passes its results to the caller's IImplCallback.
 */
package cn.elrero.gamesdk.billing;

import android.app.Activity;

import cn.elrero.gamesdk.billing.ui.ChargeDialog;
import cn.elrero.gamesdk.core.internal.IImplCallback;

/**
 * 支付
 */
public class ProxyBillingImpl {
    private ChargeDialog dialog = null;

    /**
     * 开始支付
     *
     * @param activity    上下文
     * @param payUrl      支付页面Url
     * @param imageUrl    加载图片Url
     * @param callback    回调
     */
    public void start(final Activity activity, String payUrl, String imageUrl, final IImplCallback callback) {
        // A dialog left from an earlier start is dismissed first, so repeated calls do not stack
        // dialogs.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new ChargeDialog(activity, payUrl, imageUrl, new PayCallback() {

            @Override
            public void onResult(int code, String body) {
                // The code and body pass through unchanged.
                callback.onResult(code, body);
            }
        });
        dialog.show();
    }

}
