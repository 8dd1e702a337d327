/*
 * Checks that a login asked for before initSdk is held back: no activity starts right after
 * initSdk. Once InitSdkCallBack reaches Unity, the WK login screen opens.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.elrero.gamesdk.login.wk.WKLoginActivity;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeferredLoginTest {

    @Test
    public void loginAskedBeforeInitSdkOpensOnceInitSucceeds() throws Exception {
        Activity game = launchGame();
        ISdkManager sdk = SdkProxyManager.GetInstance();
        sdk.login(game, game, "");
        sdk.initSdk(game, game);
        // peekNextStartedActivity leaves the intent in place, so follow below can still consume
        // whatever starts later.
        assertNull(shadowOf(game).peekNextStartedActivity());
        waitForUnity("InitSdkCallBack");
        assertTrue(follow(game) instanceof WKLoginActivity);
    }
}
