/*
 * Checks the refusal path without force exit. Cancelling the agreement dialog closes it, stores
 * false under "status", and still hands over to the Unity game activity. On a second start the
 * stored refusal is used directly: no dialog is shown and the privacy endpoint keeps its single
 * request from the first start.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;

import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;

import com.zenrotix.n3d.activity.UnityMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Agreement refused without force exit (-1): the game still starts, and the refusal is kept. */
@RunWith(RobolectricTestRunner.class)
public class AgreementRefusedTest {

    @Test
    public void refusalStartsTheGameAndNextStartDoesNotAskAgain() throws Exception {
        // Starting the server before the activity lets the privacy request be answered, so the
        // dialog appears; forceExit keeps the server's default.
        server();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AgreementDialog dialog = waitForDialog(AgreementDialog.class);
        click(dialog.btnCancel);
        assertFalse(dialog.isShowing());
        // The default of true makes the check fail when the key is missing, so it passes only on a
        // stored false.
        assertFalse(MMKVUtils.getInstance().agreementKV.getBoolean("status", true));
        waitUntil("game start", finishing(welcome));
        assertTrue(follow(welcome) instanceof UnityMainActivity);

        // Next start: the stored refusal answers -1 at once, without a dialog or a request.
        ShadowDialog.reset();
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitUntil("game start", finishing(again));
        assertNull(ShadowDialog.getLatestDialog());
        // Still 1: the only privacy request is the one from the first start, so the second start
        // did not ask the server.
        assertEquals(1, server().requests("/v2/privacy/getPrivacy").size());
        assertTrue(follow(again) instanceof UnityMainActivity);
    }

    /**
     * Builds a waitUntil condition: the welcome activity reports isFinishing once it has handed
     * over, and follow can then read the activity it started.
     */
    static Callable<Boolean> finishing(final WelcomeActivity welcome) {
        return new Callable<Boolean>() {
            public Boolean call() {
                return welcome.isFinishing();
            }
        };
    }
}
