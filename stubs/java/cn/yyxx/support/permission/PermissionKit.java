// Stand-in for the support library's runtime permission helper. The host activity forwards no
// results, so a headless fragment asks the system and receives the answer itself.
package cn.yyxx.support.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionKit {

    /** Whether an explanation dialog may be shown on denial; this stand-in never shows one. */
    public static boolean enablePermissionDialog = true;

    private static final String TAG = "permission_proxy";
    private static final int REQUEST_CODE = 0x5e7;

    private final List<String> permissions = new ArrayList<>();

    public static PermissionKit with() {
        return new PermissionKit();
    }

    public PermissionKit permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public PermissionKit permission(List<String> names) {
        permissions.addAll(names);
        return this;
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (context.checkPermission(name, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Reports granted names (onGranted), denied names (onDenied), then onProxyFinish(). */
    public void request(Activity activity, IPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String name : permissions) {
            if (isGranted(activity, name)) {
                granted.add(name);
            } else {
                asked.add(name);
            }
        }
        if (asked.isEmpty()) {
            callback.onGranted(granted, true);
            callback.onProxyFinish();
        } else if (Build.VERSION.SDK_INT < 23) {
            // Before API 23 permissions cannot be asked at run time.
            report(callback, granted, asked, true);
        } else {
            ProxyFragment fragment = new ProxyFragment();
            fragment.granted = granted;
            fragment.asked = asked;
            fragment.callback = callback;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        }
    }

    private static void report(IPermissionCallback callback, List<String> granted, List<String> denied, boolean never) {
        if (!granted.isEmpty()) {
            callback.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            callback.onDenied(denied, never);
        }
        callback.onProxyFinish();
    }

    /** Headless fragment that asks for the permissions and removes itself when answered. */
    public static class ProxyFragment extends Fragment {
        List<String> granted;
        List<String> asked;
        IPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            requestPermissions(asked.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            // The state is read again so a cancelled request (empty results) counts as denied.
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String name : asked) {
                if (isGranted(getActivity(), name)) {
                    granted.add(name);
                } else {
                    denied.add(name);
                    if (!shouldShowRequestPermissionRationale(name)) {
                        never = true;
                    }
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            report(callback, granted, denied, never);
        }
    }
}
