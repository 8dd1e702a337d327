package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Agreement refused with force exit (-2): WelcomeActivity finishes without starting the game.
 * Its onDestroy then ends the process (System.exit), so the activity is never destroyed here.
 */
@RunWith(RobolectricTestRunner.class)
public class AgreementForceExitTest {

    @Test
    public void forcedRefusalStartsNothingAndNextStartAsksAgain() throws Exception {
        server().forceExit = 1;
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(waitForDialog(AgreementDialog.class).btnCancel);
        assertTrue(welcome.isFinishing());
        idle(3000); // longer than the -1 path's 400 ms wait and 1500 ms fade
        assertNull(shadowOf(welcome).getNextStartedActivity());
        assertFalse(MMKVUtils.getInstance().agreementKV.getBoolean("status", true));

        // Next start: a refusal with force exit is not final, the server is asked and the dialog shown again.
        ShadowDialog.reset();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitForDialog(AgreementDialog.class);
        assertEquals(2, server().requests("/v2/privacy/getPrivacy").size());
    }
}
