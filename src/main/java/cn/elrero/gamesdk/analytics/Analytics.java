/*
 * Routes game lifecycle, account, billing and role events to one analytics channel chosen by an
 * integer type, and mirrors login, register, pay and init events to AnalyticsReporter. init must
 * come first to pick the channel. onInitialize then sets ready from the channel's own init.
 * onGameActivityCreate may overwrite ready with the channel's activity check before sending the
 * init report. Every tracking method does nothing while channel is null or ready is false. Role
 * and activity lifecycle events go only to channels that implement RoleEventListener or
 * ActivityLifecycleListener.
 */
package cn.elrero.gamesdk.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.analytics.channel.BaiduAnalyticsChannel;
import cn.elrero.gamesdk.analytics.channel.ByteDanceChannel;
import cn.elrero.gamesdk.analytics.channel.GdtAnalyticsChannel;
import cn.elrero.gamesdk.analytics.channel.KuaishouChannel;
import cn.elrero.gamesdk.analytics.channel.UcChannel;
import cn.elrero.gamesdk.analytics.impl.AnalyticsReporter;
import cn.elrero.gamesdk.analytics.internal.ActivityChecker;
import cn.elrero.gamesdk.analytics.internal.ActivityLifecycleListener;
import cn.elrero.gamesdk.analytics.internal.AnalyticsModule;
import cn.elrero.gamesdk.analytics.internal.RoleEventListener;
import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;

public class Analytics {

    /**
     * Null until init is called with a type from 1 to 5, and every event method checks it before
     * use.
     */
    private AnalyticsModule channel = null;
    /**
     * Gates all tracking. It is set by onInitialize and may be replaced by the activity check in
     * onGameActivityCreate.
     */
    private boolean ready = false;

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily and JVM class initialization creates it only once.
     */
    private static final class SingletonHolder {
        private static final Analytics INSTANCE = new Analytics();
    }

    private Analytics() {
    }

    public static Analytics getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns "" when no channel has been chosen yet.
     */
    public String getChannelId() {
        return channel != null ? channel.getChannelId() : "";
    }

    /**
     * Maps type to a channel: 1 ByteDance, 2 GDT, 3 UC, 4 Kuaishou, 5 Baidu. Each constructor
     * reads its own config from context. Calling this again replaces the channel but leaves ready
     * as it was.
     */
    public void init(Context context, int type) {
        switch (type) {
            case 1:
                this.channel = new ByteDanceChannel(context);
                break;
            case 2:
                this.channel = new GdtAnalyticsChannel(context);
                break;
            case 3:
                this.channel = new UcChannel(context);
                break;
            case 4:
                this.channel = new KuaishouChannel(context);
                break;
            case 5:
                this.channel = new BaiduAnalyticsChannel(context);
                break;
            default:
                // unknown type: keep the current channel
                return;
        }
    }


    /**
     * ready takes whatever the channel's init returns. For the GDT channel that is always false,
     * so its readiness comes only from the later activity check.
     */
    public void onInitialize(Application application) {
        if (channel != null) {
            this.ready = this.channel.init(application);
        }
    }

    public void onRequestAgreement(boolean hasAgreed) {
        if (channel != null) {
            this.channel.setAgreed(hasAgreed);
        }
    }

    /**
     * For ActivityChecker channels the check result replaces ready even if it was true. For
     * example, a Baidu channel whose init succeeded but whose agreement is false becomes not
     * ready. Channels without a checker keep the ready value from onInitialize. The init report
     * carries the channel's config JSON, which may be null.
     */
    public void onGameActivityCreate(Activity activity) {
        if (channel != null) {
            if (channel instanceof ActivityChecker) {
                this.ready = ((ActivityChecker) channel).check(activity);
            }
            if (ready) {
                AnalyticsReporter.reportInit(activity, channel.getConfig());
            }
        }
    }

    /**
     * The login report is sent only when the channel's trackLogin returns true.
     */
    public void onLogin(Context context, String account) {
        if (channel != null && ready) {
            if (channel.trackLogin(context, account)) {
                AnalyticsReporter.reportLogin(context);
            }
        }
    }

    public void onLogout(Context context) {
        if (channel != null && ready) {
            channel.trackLogout(context);
        }
    }

    public void onRegister(Context context, String account) {
        if (channel != null && ready) {
            if (channel.trackRegister(context, account)) {
                AnalyticsReporter.reportRegister(context);
            }
        }
    }

    /**
     * The result of trackBillingInit is ignored here.
     */
    public void onBillingInit(Context context, String billingId, QSChargeInfo info) {
        if (channel != null && ready) {
            channel.trackBillingInit(context, billingId, info);
        }
    }

    /**
     * The pay report is sent only when the channel's trackChargeResult returns true.
     */
    public void onBillingFinish(Context context, String billingId, QSChargeInfo info) {
        if (channel != null && ready) {
            if (channel.trackChargeResult(context, billingId, info)) {
                AnalyticsReporter.reportPay(context, billingId, info);
            }
        }
    }

    public void onRoleUpgrade(Context context, QSRoleInfo info) {
        // The instanceof test already fails for a null channel. Channels without RoleEventListener
        // never see role events.
        if (channel != null && channel instanceof RoleEventListener && ready) {
            ((RoleEventListener) channel).onRoleUpgrade(context, info);
        }
    }

    public void onRoleCreate(Context context, QSRoleInfo info) {
        if (channel != null && channel instanceof RoleEventListener && ready) {
            ((RoleEventListener) channel).onRoleCreate(context, info);
        }
    }

    public void onRoleLauncher(Context context, QSRoleInfo info) {
        if (channel != null && channel instanceof RoleEventListener && ready) {
            ((RoleEventListener) channel).onRoleLauncher(context, info);
        }
    }

    /**
     * Lifecycle callbacks reach only ActivityLifecycleListener channels, and only once ready is
     * true.
     */
    public void onResume(Activity activity) {
        if (channel != null && channel instanceof ActivityLifecycleListener && ready) {
            ((ActivityLifecycleListener) channel).onActivityResumed(activity);
        }
    }

    public void onPause(Activity activity) {
        if (channel != null && channel instanceof ActivityLifecycleListener && ready) {
            ((ActivityLifecycleListener) channel).onActivityPaused(activity);
        }
    }

    public void onDestroy(Activity activity) {
        if (channel != null && channel instanceof ActivityLifecycleListener && ready) {
            ((ActivityLifecycleListener) channel).onActivityDestroyed(activity);
        }
    }
}
