// Stand-in for the support library's device-ids callback.
package cn.yyxx.support.msa;

import java.util.Map;

public interface IMsaDeviceIdsCallback {

    void onIdsRead(int code, String msg, Map<String, String> ids);
}
