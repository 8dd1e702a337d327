package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.RoleFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;

import cn.elrero.gamesdk.core.ui.dialog.HeartBeatDialog;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class HeartbeatTest {

    /**
     * The identity check d != old makes the wait ignore the dialog already seen, even if it is
     * still the latest one.
     */
    private static Dialog waitForNewHeartBeatDialog(final Dialog old) throws Exception {
        waitUntil("new HeartBeatDialog", new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d instanceof HeartBeatDialog && d != old && d.isShowing();
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void heartbeatAfterEnteringShowsItsPageAndAForcedExitQuitsOnClose() throws Exception {
        server().heartbeatInterval = 1;
        Activity game = initGame();
        guestLogin(game);
        // Login alone starts no heartbeat; beats begin only after enterSceneLog.
        assertEquals(0, server().requests("/v1/role/online").size());

        // Entering starts the heartbeat; an answer without a page shows nothing.
        SdkProxyManager.GetInstance().enterSceneLog(game, game, role().toString());
        waitForRequests("/v1/role/online", 2);
        JSONObject beat = server().requests("/v1/role/online").get(0);
        assertEquals("r88", beat.getString("role_id"));
        // The first beat sends online_seconds 300 for role r88.
        assertEquals(300, beat.getInt("online_seconds"));
        idle(100);
        assertFalse(ShadowDialog.getLatestDialog() instanceof HeartBeatDialog);

        // A page opens one dialog; closing it without the exit flag keeps the game running.
        server().heartbeatShowUrl = server().url("/page/notice");
        // null as old accepts any showing HeartBeatDialog.
        Dialog first = waitForNewHeartBeatDialog(null);
        // The exit flag is set while the first page is still open; two further beats later the
        // latest dialog is still the first one, so no dialog opens on top of it.
        server().heartbeatExit = 10;
        waitForRequests("/v1/role/online", server().requests("/v1/role/online").size() + 2);
        assertSame(first, ShadowDialog.getLatestDialog());
        click(first.findViewById(id(game, "qs_core_iv_close")));
        assertFalse(first.isShowing());
        // The first page was answered before exit flag 10 was set, so closing it sends no exit to
        // Unity.
        assertEquals(0, heard("SdkEitSuccessCallBack"));

        // Exit 10: the game is told to quit when the user closes the page, not before.
        Dialog second = waitForNewHeartBeatDialog(first);
        assertEquals(0, heard("SdkEitSuccessCallBack"));
        click(second.findViewById(id(game, "qs_core_iv_close")));
        assertEquals(1, heard("SdkEitSuccessCallBack"));

        // Entering another role replaces the heartbeat: from then on only the new role beats.
        server().heartbeatShowUrl = "";
        SdkProxyManager.GetInstance().enterSceneLog(game, game, role().put("playerId", "r89").toString());
        // The newest beat names r89 once the replaced heartbeat has taken over. The next three
        // beats after that point must all be r89, so the old role no longer beats.
        waitUntil("a beat of r89", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                List<JSONObject> beats = server().requests("/v1/role/online");
                return beats.get(beats.size() - 1).getString("role_id").equals("r89");
            }
        });
        int switched = server().requests("/v1/role/online").size();
        waitForRequests("/v1/role/online", switched + 3);
        for (JSONObject later : server().requests("/v1/role/online").subList(switched, switched + 3)) {
            assertEquals("r89", later.getString("role_id"));
        }
    }
}
