/*
 * Uses the QC skin with hide_login_agreement set in the init answer. The login screen hides its
 * agreement row, and tapping guest logs in without ticking any box, ending in a LoginSdkCallBack
 * to Unity.
 */
package cn.elrero.gamesdk.login.qc;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Its own JVM: the init answer (hide_login_agreement = 1) is read once per process. */
@RunWith(RobolectricTestRunner.class)
public class QCLoginHiddenAgreementTest {

    @Test
    public void hiddenAgreementNeedsNoTick() throws Exception {
        server().initSkin = 10;
        server().hideLoginAgreement = 1;
        Activity game = initGame();
        SdkProxyManager.GetInstance().login(game, game, "");
        Activity screen = follow(game);
        // Runs the queued main-looper work so the screen's fragment views exist before their ids
        // are looked up.
        idle(0);
        assertEquals(View.GONE, screen.findViewById(ResUtils.getResId(screen, "qs_qc_ll_agreement", "id")).getVisibility());
        click(screen.findViewById(ResUtils.getResId(screen, "qs_qc_iv_guest", "id")));
        waitForUnity("LoginSdkCallBack");
    }
}
