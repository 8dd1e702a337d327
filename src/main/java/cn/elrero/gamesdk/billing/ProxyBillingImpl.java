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
     * @param act         上下文
     * @param queryParams 参数
     * @param imageUrl    加载图片Url
     * @param impl        回调
     */
    public void start(final Activity act, String queryParams, String imageUrl, final IImplCallback impl) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }

        dialog = new ChargeDialog(act, queryParams, imageUrl, new PayCallback() {

            @Override
            public void onResult(int code, String body) {
                impl.onResult(code, body);
            }
        });
        dialog.show();
    }

}
