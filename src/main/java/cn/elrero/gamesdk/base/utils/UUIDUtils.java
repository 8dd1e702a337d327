/*
 * Produces a device identifier once and caches it in the elrero_game_unique_id preferences under
 * uuid. Every later call returns that stored string, even if the device IDs change.
 */
package cn.elrero.gamesdk.base.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.yyxx.support.device.DeviceInfoUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class UUIDUtils {
    /**
     * 获取UUID
     */
    public static String getUUID(Context context) {
        String uuid = null;
        String androidId;
        String imei;
        SharedPreferences sp = context.getSharedPreferences("elrero_game_unique_id", Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", "");
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        androidId = DeviceInfoUtils.getAndroidDeviceId(context);
        imei = DeviceInfoUtils.getImei(context);
        try {
            // 优先使用 Android ID, 其次 IMEI, 都不可用时随机生成
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8")).toString();
            } else if (!imei.equals("0") && !TextUtils.isEmpty(imei)) {
                uuid = UUID.nameUUIDFromBytes(imei.getBytes("UTF-8")).toString();
            } else {
                uuid = UUID.randomUUID().toString();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // commit writes synchronously, so the value is stored before it is returned.
        sp.edit().putString("uuid", uuid).commit();
        return uuid;
    }

}
