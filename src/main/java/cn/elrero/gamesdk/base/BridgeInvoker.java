/*
 * Holds one shared SdkBridge instance in static fields and calls its public methods by name
 * through reflection. createBridge must succeed before invokeVoid or invokeMethod do anything;
 * until then both return at once, with invokeMethod returning null.
 */
package cn.elrero.gamesdk.base;

import android.content.Context;

import cn.elrero.gamesdk.core.SdkBridge;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/*
 * description:反射调用SDK Base之外的方法
 */
final class BridgeInvoker {
    static Class<?> bridgeClass = null;
    static Object bridgeInstance = null;

    /**
     * Returns the cached instance on later calls, whatever Context is passed; if construction
     * throws, the instance stays null and the next call tries again.
     */
    public static Object createBridge(Context context) {
        if (bridgeInstance != null) return bridgeInstance;
        try {
            bridgeClass = SdkBridge.class;
            Constructor<?> constructor = bridgeClass.getDeclaredConstructor(Context.class);
            bridgeInstance = constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bridgeInstance;
    }

    public static void invokeVoid(String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        if (bridgeInstance == null) return;
        try {
            // getMethod finds public methods only and needs the declared parameter types exactly,
            // so Boolean.class does not match a boolean parameter, and null types mean no
            // parameters. Failures are printed and never thrown.
            Method method = bridgeClass.getMethod(methodName, paramTypes);
            method.invoke(bridgeInstance, paramValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object invokeMethod(String methodName, Class<?>[] paramTypes, Object[] paramValues) {
        if (bridgeInstance == null) return null;

        try {
            Method method = bridgeClass.getMethod(methodName, paramTypes);
            return method.invoke(bridgeInstance, paramValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
