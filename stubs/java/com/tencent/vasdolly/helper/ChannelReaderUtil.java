// Stand-in for a package channel reader: no channel is written into the package, so none is found.
package com.tencent.vasdolly.helper;

import android.content.Context;
import android.util.Log;

public class ChannelReaderUtil {

    public static String getChannel(Context context) {
        Log.d("ChannelReader", "getChannel(" + context + ")");
        return null;
    }
}
