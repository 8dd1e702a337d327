/*
 * Turns one-key login on and makes the server refuse its cmcc_login path. Opening the QC login
 * then tries one-key login once, falls back to the chooser fragment, shows the server's busy
 * message in the tip dialog, and keeps the screen open.
 */
package cn.elrero.gamesdk.login.qc;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** QC skin with one-key login on in the init answer (read once per process, hence its own class). */
@RunWith(RobolectricTestRunner.class)
public class QCOneKeyLoginTest {

    @Test
    public void refusedOneKeyLoginFallsBackToTheChooser() throws Exception {
        server().initSkin = 10;
        server().oneKeyLogin = 1;
        server().refusedPath = "/v1/user/cmcc_login";
        Activity game = initGame();
        SdkProxyManager.GetInstance().login(game, game, "");
        final QCLoginActivity screen = (QCLoginActivity) follow(game);
        // Polled because the fallback follows the server answer; isVisible stays false while the
        // fragment is missing, hidden or not yet attached.
        waitUntil("chooser", new Callable<Boolean>() {
            public Boolean call() {
                Fragment chooser = screen.getSupportFragmentManager().findFragmentByTag("QCChooseFragment");
                return chooser != null && chooser.isVisible();
            }
        });
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("服务繁忙", ((TextView) tip.findViewById(ResUtils.getResId(screen, "qs_core_tv_content", "id"))).getText().toString());
        // Exactly one request: the refused one-key login is not retried.
        assertEquals(1, server().requests("/v1/user/cmcc_login").size());
        assertFalse(screen.isFinishing());
    }
}
