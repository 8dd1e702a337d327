// Stand-in for the support library's permission result callback; onProxyFinish() always comes last.
package cn.yyxx.support.permission;

import java.util.List;

public interface IPermissionCallback {

    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);

    void onProxyFinish();
}
