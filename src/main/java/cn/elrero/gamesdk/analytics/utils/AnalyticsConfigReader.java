/*
 * Reads the asset qs_game/qs_analytics.json into one string, joining its lines with no separator.
 */
package cn.elrero.gamesdk.analytics.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AnalyticsConfigReader {
    public static String readConfigFile(Context context) {
        StringBuilder content = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("qs_game/qs_analytics.json")));
            String line;
            // Line breaks are dropped, which JSON text does not need outside string values.
            while ((line = bf.readLine()) != null) {
                content.append(line);
            }
            bf.close();
        } catch (Exception e) {
            // Any failure, such as a missing asset, is printed, and whatever was read so far is
            // returned, so a missing file gives an empty string.
            e.printStackTrace();
        }
        return content.toString();
    }
}
