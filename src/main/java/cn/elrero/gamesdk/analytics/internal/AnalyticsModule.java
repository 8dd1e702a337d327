/*
 * Contract each analytics platform implements: a channel id, setup from the Application, tracking
 * of login, logout, register, billing start and charge result, a consent flag and a JSON config.
 * The meaning of each boolean result is left to the implementation.
 */
package cn.elrero.gamesdk.analytics.internal;

import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;

import org.json.JSONObject;

/*
 * description: 各平台，各自实现 该接口
 */
public interface AnalyticsModule {
    String getChannelId();

    boolean init(Application application);

    boolean trackLogout(Context context);

    boolean trackRegister(Context context, String account);

    boolean trackBillingInit(Context context, String orderId, QSChargeInfo qsChargeInfo);

    boolean trackChargeResult(Context context, String orderId, QSChargeInfo qsChargeInfo);

    boolean trackLogin(Context context, String account);

    void setAgreed(boolean agreed);

    JSONObject getConfig();
}
