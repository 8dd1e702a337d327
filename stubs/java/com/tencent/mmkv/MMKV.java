// Stand-in for the MMKV key-value store: each MMKV id is kept in the app's SharedPreferences of that name.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class MMKV {

    private static Context appContext;
    private static MMKVHandler handler;

    private final SharedPreferences prefs;

    private MMKV(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * rootDir and logLevel are ignored here; real MMKV keeps its files under rootDir.
     */
    public static void initialize(Context context, String rootDir, MMKVLogLevel logLevel) {
        appContext = context.getApplicationContext();
    }

    /**
     * The handler is stored but never called here; MMKV calls it for log redirection and damaged
     * files.
     */
    public static void registerHandler(MMKVHandler h) {
        handler = h;
    }

    public static void unregisterHandler() {
        handler = null;
    }

    public static MMKV mmkvWithID(String mmapID) {
        return new MMKV(appContext.getSharedPreferences(mmapID, Context.MODE_PRIVATE));
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean decodeBool(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public boolean encode(String key, boolean value) {
        return prefs.edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs.edit().putString(key, value).commit();
    }

    public String decodeString(String key) {
        return prefs.getString(key, null);
    }

    public String decodeString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public String[] allKeys() {
        Set<String> keys = prefs.getAll().keySet();
        return keys.isEmpty() ? null : keys.toArray(new String[0]);
    }

    public void removeValueForKey(String key) {
        prefs.edit().remove(key).commit();
    }
}
