/*
 * Drives a logout from inside the floating user centre. After a guest login and role entry, the
 * page's switch-user bridge call must send one logout request, close the centre, hide the ball,
 * clear the open id and stop role heartbeats.
 */
package cn.elrero.gamesdk.core.impl.floating;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;

import android.view.View;

import cn.elrero.gamesdk.base.QSGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FloatingLogoutTest extends FloatingFlow {

    @Test
    public void userCentreLogoutTellsUnityHidesTheBallAndStopsHeartbeats() throws Exception {
        login();
        enterRole();
        // Resuming after login is what puts the ball on screen, so openCentre can find it and
        // click its first child.
        phone.callActivityOnResume(game);
        FloatingWebDialog centre = openCentre();
        page(centre).JavascriptSwitchUser();
        waitForUnity("LogoutSdkCallBack");
        assertEquals(1, server().requests("/v1/user/loginout").size());
        assertFalse(centre.isShowing());
        assertEquals(View.GONE, ball().getVisibility());
        assertEquals("", QSGameSdk.getInstance().getCurrentOpenId());
        assertHeartbeatsStopped();
    }
}
