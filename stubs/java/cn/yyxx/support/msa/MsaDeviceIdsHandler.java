// Stand-in for the support library's device-ids (OAID) reader. No ids provider exists here, so the
// read always fails: oaid stays "" and the callback gets a non-zero code and an empty map.
package cn.yyxx.support.msa;

import android.app.Application;

import java.util.HashMap;

public class MsaDeviceIdsHandler {

    public static final int CODE_NO_PROVIDER = -1;

    /** The OAID, "" when unknown. */
    public static String oaid = "";

    public static void initMsaDeviceIds(Application application, IMsaDeviceIdsCallback callback) {
        callback.onIdsRead(CODE_NO_PROVIDER, oaid, new HashMap<String, String>());
    }
}
