package cn.elrero.gamesdk.analytics.internal;

import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;

import org.json.JSONObject;

/*
 * description: 各平台，各自实现 该接口
 */
public interface AnalyticsModule {
    /**
     * Each analytics platform supplies its own implementation. Every tracking call reports its
     * outcome as a boolean.
     */
    String getTag();

    boolean init(Application application);

    boolean start(Context context);

    boolean trackOrder(Context context, String orderNo);

    boolean trackPay(Context context, String eventName, QSChargeInfo qsChargeInfo);

    boolean trackChargeResult(Context context, String eventName, QSChargeInfo qsChargeInfo);

    boolean trackEvent(Context context, String eventId);

    void setEnabled(boolean isEnabled);

    JSONObject getConfig();
}
