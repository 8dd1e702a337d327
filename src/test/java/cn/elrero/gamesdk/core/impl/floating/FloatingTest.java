/*
 * Follows the floating ball through one session. Init starts the floating centre service and
 * downloads the ball icon into the external image folder. The ball stays absent on resume until a
 * login sets an open id. After that it shows on resume with the icon drawn and hides on pause.
 * After a logout it stays hidden even on a later resume.
 */
package cn.elrero.gamesdk.core.impl.floating;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import cn.yyxx.support.encryption.Md5Utils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class FloatingTest extends FloatingFlow {

    @Test
    public void ballShowsOnResumeWithTheInitIconAndHidesOnPauseAndLogout() throws Exception {
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(new ComponentName(app(), FloatingCenterService.class), started.getComponent());
        // The service must also be declared in the manifest; otherwise resolveService finds
        // nothing and this fails.
        assertNotNull(app().getPackageManager().resolveService(started, 0));
        // The file is named by the MD5 of the icon URL, so this is the file the init download
        // writes to, and it is polled until it has bytes.
        final File icon = new File(game.getExternalFilesDir("image"), Md5Utils.encodeByMD5(server().url("/img/float.png")));
        waitUntil("icon download", new Callable<Boolean>() {
            public Boolean call() {
                return icon.length() > 0;
            }
        });
        phone.callActivityOnResume(game);
        // Before login there is no open id, so resume adds no ball to the window manager and
        // ball() returns null.
        assertNull("no ball without an open id", ball());

        login();
        phone.callActivityOnResume(game);
        FloatingBall ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertNotNull(((ImageView) ball.getChildAt(0)).getDrawable());
        phone.callActivityOnPause(game);
        assertEquals(View.GONE, ball.getVisibility());
        phone.callActivityOnResume(game);
        assertEquals(View.VISIBLE, ball.getVisibility());

        Thread.sleep(1600); // a logout within 1.5 s of the login is dropped, by the real clock
        // idle moves only the looper clock and not the wall clock, so the sleep above is what
        // clears the logout throttle, while this runs the posted work.
        idle(1500);
        SdkProxyManager.GetInstance().logout(game, game);
        waitForUnity("LogoutSdkCallBack");
        assertEquals(View.GONE, ball.getVisibility());
        phone.callActivityOnResume(game);
        assertEquals(View.GONE, ball.getVisibility());
    }
}
