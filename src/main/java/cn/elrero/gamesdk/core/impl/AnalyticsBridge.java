/*
 * Forwards SDK events to analytics, login, billing and one-key-login classes that are looked up by
 * name at run time, so this module compiles without them. Every method resolves its class and
 * method through reflection on each call and swallows any exception by printing its stack trace,
 * so callers get no sign of failure. The analytics calls share one lazily loaded singleton in
 * analyticsInstance, which loadAnalytics fills the first time any of them needs it. Login, billing
 * and one-key login obtain their targets fresh on each call.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cn.elrero.gamesdk.base.entity.QSChargeInfo;
import cn.elrero.gamesdk.base.entity.QSRoleInfo;
import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.internal.IImplCallback;

import java.lang.reflect.Method;

public class AnalyticsBridge {

    /**
     * Result of the analytics class's static getInstance; stays null until the first successful
     * loadAnalytics and is not reset afterwards.
     */
    private static Object analyticsInstance;

    /**
     * Invokes the no-argument static getInstance with a null receiver. If the class or method is
     * missing, the exception is printed and analyticsInstance stays null. The caller's following
     * invoke on an instance method then throws NullPointerException, which the caller's own catch
     * absorbs.
     */
    private static void loadAnalytics() {
        Class<?> analyticsClass = null;
        try {
            analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method getInstanceMethod = analyticsClass.getDeclaredMethod("getInstance");
            getInstanceMethod.setAccessible(true);
            // Class.forName initialises the class on its first load, so any static setup in the
            // analytics class runs at this point.
            analyticsInstance = getInstanceMethod.invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onDestroy(final Activity activity) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            // The method is looked up before the instance is loaded, so a missing analytics class
            // ends the call here without attempting loadAnalytics; every analytics forwarder below
            // follows the same order.
            Method onDestroyMethod = analyticsClass.getMethod("onDestroy", Activity.class);
            onDestroyMethod.setAccessible(true);
            // The singleton is loaded only while the field is null, so after a failed load the
            // next call tries again.
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onDestroyMethod.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Chooses the login activity class from loginConfig.skin: 9 selects the Y07 class, 10 the QC
     * class, and every other value, including 0 or negatives, falls to the WK class. Each class
     * must expose a static start(Activity, ComponentLoginConfig, IImplCallback), which is invoked
     * with a null receiver. A null loginConfig throws at the switch, and the exception is
     * swallowed.
     */
    public static void startLogin(final Activity activity, final ComponentLoginConfig loginConfig, final IImplCallback implCallback) {
        try {
            Class<?> loginActivityClass = null;
            switch (loginConfig.skin) {
                case 9:
                    loginActivityClass = Class.forName("cn.elrero.gamesdk.login.y07.Y07LoginActivity");
                    break;
                case 10:
                    loginActivityClass = Class.forName("cn.elrero.gamesdk.login.qc.QCLoginActivity");
                    break;
                default:
                    loginActivityClass = Class.forName("cn.elrero.gamesdk.login.wk.WKLoginActivity");
                    break;
            }
            // getDeclaredMethod finds the method even when it is not public, and setAccessible
            // lets the call through.
            Method startLoginMethod = loginActivityClass.getDeclaredMethod("start", Activity.class, ComponentLoginConfig.class, IImplCallback.class);
            startLoginMethod.setAccessible(true);
            startLoginMethod.invoke(null, activity, loginConfig, implCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the analytics calls, this builds a new billing instance through its no-argument
     * constructor on every call, so no billing object is kept between calls on this side. payUrl
     * and imageUrl are passed through unchanged.
     */
    public static void startBilling(final Activity activity, final String payUrl, final String imageUrl, final IImplCallback implCallback) {
        try {
            Class<?> billingClass = Class.forName("cn.elrero.gamesdk.billing.ProxyBillingImpl");
            Object billingInstance = billingClass.getDeclaredConstructor().newInstance();
            Method startBillingMethod = billingClass.getDeclaredMethod("start", Activity.class, String.class, String.class, IImplCallback.class);
            startBillingMethod.setAccessible(true);
            startBillingMethod.invoke(billingInstance, activity, payUrl, imageUrl, implCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the one-key-login singleton through its static getInstance and then calls
     * init(Application) on it. The instance is not stored, so each call repeats both lookups.
     */
    public static void initOneKeyLogin(Application application) {
        try {
            Class<?> oneKeyLoginClass = Class.forName("cn.elrero.gamesdk.login.OneKeyLoginImpl");
            Method oneKeyLoginInstanceMethod = oneKeyLoginClass.getDeclaredMethod("getInstance");
            oneKeyLoginInstanceMethod.setAccessible(true);
            Object oneKeyLoginObject = oneKeyLoginInstanceMethod.invoke(null);
            // getMethod only finds a public init, so no setAccessible is needed here.
            Method initOneKeyLoginMethod = oneKeyLoginClass.getMethod("init", Application.class);
            initOneKeyLoginMethod.invoke(oneKeyLoginObject, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * packageId fills the int parameter of init(Context, int); the Application is accepted because
     * it is a Context.
     */
    public static void initAnalytics(final Application application, final int packageId) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method initAnalyticsMethod = analyticsClass.getMethod("init", Context.class, int.class);
            initAnalyticsMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            initAnalyticsMethod.invoke(analyticsInstance, application, packageId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLogout(final Context context) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method logoutMethod = analyticsClass.getMethod("onLogout", Context.class);
            logoutMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            logoutMethod.invoke(analyticsInstance, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Role creation, launch (onRoleLauncher) and upgrade all pass the same QSRoleInfo object
     * through unchanged; only the target method name differs.
     */
    public static void onRoleCreate(final Context context, final QSRoleInfo qsRoleInfo) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onRoleCreateMethod = analyticsClass.getMethod("onRoleCreate", Context.class, QSRoleInfo.class);
            onRoleCreateMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onRoleCreateMethod.invoke(analyticsInstance, context, qsRoleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onLogin(final Context context, final String openId) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onLoginMethod = analyticsClass.getMethod("onLogin", Context.class, String.class);
            onLoginMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onLoginMethod.invoke(analyticsInstance, context, openId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order id and charge info are passed separately to onBillingFinish, and neither is
     * checked for null here.
     */
    public static void onBillingFinish(final Context context, final String orderId, final QSChargeInfo chargeInfo) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onBillingFinishMethod = analyticsClass.getMethod("onBillingFinish", Context.class, String.class, QSChargeInfo.class);
            onBillingFinishMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onBillingFinishMethod.invoke(analyticsInstance, context, orderId, chargeInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The status is logged before any reflection, so it appears in the log even when the analytics
     * class is absent.
     */
    public static void onRequestAgreement(boolean status) {
        Logger.d("onRequestAgreement: " + status);
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onRequestAgreementMethod = analyticsClass.getMethod("onRequestAgreement", boolean.class);
            onRequestAgreementMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onRequestAgreementMethod.invoke(analyticsInstance, status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" when anything fails. If the analytics call itself returns null, the cast passes
     * null on to the caller, so callers cannot assume a non-null result.
     */
    public static String getChannelId() {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method getChannelIdMethod = analyticsClass.getMethod("getChannelId");
            getChannelIdMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            return (String) getChannelIdMethod.invoke(analyticsInstance);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * onGameActivityCreate, onPause and onResume forward Activity lifecycle points; each needs the
     * singleton, so whichever runs first may trigger loadAnalytics.
     */
    public static void onGameActivityCreate(final Activity activity) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onGameActivityCreateMethod = analyticsClass.getMethod("onGameActivityCreate", Activity.class);
            onGameActivityCreateMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onGameActivityCreateMethod.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes only the Application, whereas initAnalytics also passes a packageId; nothing here
     * enforces an order between the two calls.
     */
    public static void onInitialize(final Application application) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onInitializeMethod = analyticsClass.getMethod("onInitialize", Application.class);
            onInitializeMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onInitializeMethod.invoke(analyticsInstance, application);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRoleLauncher(final Context context, final QSRoleInfo qsRoleInfo) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onRoleLauncherMethod = analyticsClass.getMethod("onRoleLauncher", Context.class, QSRoleInfo.class);
            onRoleLauncherMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onRoleLauncherMethod.invoke(analyticsInstance, context, qsRoleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRegister(final Context context, final String userId) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onRegisterMethod = analyticsClass.getMethod("onRegister", Context.class, String.class);
            onRegisterMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onRegisterMethod.invoke(analyticsInstance, context, userId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause(final Activity activity) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onPauseMethod = analyticsClass.getMethod("onPause", Activity.class);
            onPauseMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onPauseMethod.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRoleUpgrade(final Context context, final QSRoleInfo qsRoleInfo) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onRoleUpgradeMethod = analyticsClass.getMethod("onRoleUpgrade", Context.class, QSRoleInfo.class);
            onRoleUpgradeMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onRoleUpgradeMethod.invoke(analyticsInstance, context, qsRoleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onResume(final Activity activity) {
        try {
            Class<?> analyticsClass = Class.forName("cn.elrero.gamesdk.analytics.Analytics");
            Method onResumeMethod = analyticsClass.getMethod("onResume", Activity.class);
            onResumeMethod.setAccessible(true);
            if (null == analyticsInstance) {
                loadAnalytics();
            }
            onResumeMethod.invoke(analyticsInstance, activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
