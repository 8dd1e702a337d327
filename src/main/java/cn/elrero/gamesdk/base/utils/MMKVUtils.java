/*
 * Sets up MMKV key-value storage and exposes four named stores as public fields, with the
 * singleton also acting as MMKV's handler. init must run before userKV, orderKV, agreementKV or
 * permissionKV is used, because they stay null until then. It roots storage in an sdk_info folder,
 * registers the handler so MMKV's own log lines go through Logger.d, and chooses to discard a
 * store's data when its file fails the CRC or length check. release only unregisters the handler;
 * the stores remain assigned.
 */
package cn.elrero.gamesdk.base.utils;

import android.content.Context;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVHandler;
import com.tencent.mmkv.MMKVLogLevel;
import com.tencent.mmkv.MMKVRecoverStrategic;

import java.io.File;
import java.util.Locale;

public class MMKVUtils implements MMKVHandler{
    public MMKV userKV = null;
    public MMKV orderKV = null;
    public MMKV agreementKV = null;
    public MMKV permissionKV = null;
    
    private MMKVUtils() {
    }

    public static MMKVUtils getInstance() {
        return MMKVUtilsHolder.instance;
    }

    private static final class MMKVUtilsHolder {
        /**
         * The holder class delays creating the instance until getInstance is first called, and
         * class loading makes that creation happen once.
         */
        private static final MMKVUtils instance = new MMKVUtils();
    }

    public void init(Context context) {
        File root = context.getExternalFilesDir("");
        // getExternalFilesDir returns null when shared storage is unavailable.
        if (root == null) {
            root = context.getFilesDir();
        }
        // For example, a root of /data/app-files becomes /data/app-files/sdk_info, and MMKV keeps
        // every store under that folder.
        String mmapRoot = String.format(Locale.getDefault(), "%s/sdk_info", root.getAbsolutePath());
        MMKV.initialize(context, mmapRoot, MMKVLogLevel.LevelInfo);
        MMKV.registerHandler(this);

        userKV = MMKV.mmkvWithID("user_info");
        orderKV = MMKV.mmkvWithID("order_info");
        agreementKV = MMKV.mmkvWithID("agreement_info");
        permissionKV = MMKV.mmkvWithID("permission_info");
    }

    public void release() {
        MMKV.unregisterHandler();
    }

    @Override
    public boolean wantLogRedirecting() {
        return true;
    }

    @Override
    public void mmkvLog(MMKVLogLevel level, String file, int line, String function, String message) {
        Logger.d(String.format(Locale.getDefault(), "<%s:%s::%s>%s", file, line, function, message));
    }

    @Override
    public MMKVRecoverStrategic onMMKVCRCCheckFail(String mmapID) {
        return MMKVRecoverStrategic.OnErrorDiscard;
    }

    @Override
    public MMKVRecoverStrategic onMMKVFileLengthError(String mmapID) {
        return MMKVRecoverStrategic.OnErrorDiscard;
    }

}
