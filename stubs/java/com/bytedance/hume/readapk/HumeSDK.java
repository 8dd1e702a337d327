// Stand-in for an analytics SDK's package channel reader: no channel is written into the package, so none is found.
package com.bytedance.hume.readapk;

import android.content.Context;
import android.util.Log;

public class HumeSDK {

    public static String getChannel(Context context) {
        Log.d("HumeSDK", "getChannel(" + context + ")");
        return null;
    }
}
