/*
 * Checks the SDK's permission request path under Robolectric. Asking for two permissions starts
 * the platform's request activity with both names. The result handed to the proxy fragment is then
 * split into one callback for granted names and one for denied names, each carrying a JSON list. A
 * result the game forwards through QSGameSdk itself is checked only by the log line it writes.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.app;
import static cn.elrero.gamesdk.GameHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;

import com.zenrotix.n3d.activity.UnityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionRequestTest {

    @Test
    public void grantedAndDeniedNamesComeBackApartAndResultsReachTheBridge() {
        Activity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        QSGameSdk.getInstance().requestPermission(game,
                Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), new ICallback() {
                    @Override
                    public void onResult(int code, String data) {
                        answers.add(code + " " + data);
                    }
                });
        // Runs the queued main-thread work so the request activity has been started before the
        // test inspects it.
        idle(0);
        String[] asked = shadowOf(game).getNextStartedActivity()
                .getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(asked));
        // The callback stays silent until the user has answered.
        assertTrue(answers.isEmpty());

        // The user allows the camera and refuses the microphone.
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        // The result goes straight to the fragment tagged permission_proxy, with one granted and
        // one denied entry in the same order as the names asked.
        Fragment proxy = game.getFragmentManager().findFragmentByTag("permission_proxy");
        proxy.onRequestPermissionsResult(0x5e7, asked,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Granted names come back first with code 0 and denied names with -1, each as a JSON
        // object with one permissions array.
        assertEquals(Arrays.asList("0 {\"permissions\":[\"android.permission.CAMERA\"]}",
                "-1 {\"permissions\":[\"android.permission.RECORD_AUDIO\"]}"), answers);

        // A result the game forwards itself reaches the bridge.
        QSGameSdk.getInstance().onRequestPermissionsResult(game, 7, asked, new int[]{0, -1});
        // The forwarded result has no callback, so its arrival is shown only by the SDK's log
        // line; 0 and -1 equal PERMISSION_GRANTED and PERMISSION_DENIED.
        boolean reached = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            reached |= item.msg.equals("QSGameSdk onRequestPermissionsResult ...");
        }
        assertTrue(reached);
    }
}
