/*
 * Builds the game activity with Robolectric, drives the customer-service calls of the proxy
 * returned by SdkProxyManager.GetInstance() through it, and checks the exact ordered list of
 * messages read back with unity(). Calls made before a token is set, and after the token but
 * before a connection, must leave that list empty. After connectChannel, each callback is expected
 * in call order, and the calls after disconnectChannel add nothing.
 */
package com.zenrotix.n3d;

import static cn.elrero.gamesdk.GameHost.unity;
import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Environment;

import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CustomerServiceLinkTest {

    @Test
    public void customerServiceCallsAnswerUnityOnceTokenAndChannelAreThere() throws Exception {
        Activity game = Robolectric.buildActivity(UnityMainActivity.class).setup().get();
        ISdkManager sdk = SdkProxyManager.GetInstance();

        // No token, then a token but no connection: nothing reaches Unity.
        sdk.connectChannel(game, game);
        sdk.setAccessToken("tok-1");
        sdk.sendText(game, "lost");
        sdk.fetchHistoryMessage(game, 0, 10);
        sdk.fetchCsInfo(game);
        sdk.fetchVerifyStatus(game);
        sdk.updateVerifyStatus(game);
        // The first connectChannel ran before setAccessToken, so a token alone is not enough: the
        // later connectChannel is what lets messages through.
        assertTrue(unity().isEmpty());

        sdk.connectChannel(game, game);
        sdk.sendText(game, "hello");
        // No picture exists yet, so this first sendImage gives the "failure" entry at index 1.
        sdk.sendImage(game);
        // With this file present, the second sendImage reports its absolute path, then success
        // (indices 2 and 3).
        File picture = write(new File(game.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "shot.jpg"));
        sdk.sendImage(game);
        // The log file gives sendLog content, so the test expects a non-empty .zip path at index
        // 4.
        write(new File(game.getExternalFilesDir("logs"), "game.log"));
        sdk.sendLog(game, 3);
        sdk.fetchHistoryMessage(game, 0, 10);
        sdk.fetchCsInfo(game);
        sdk.fetchVerifyStatus(game);
        sdk.updateVerifyStatus(game);
        sdk.disconnectChannel(game);
        // Sent after disconnectChannel, this call must add no entry.
        sdk.fetchCsInfo(game);

        List<String> got = unity();
        // Ten entries: 1 connect + 3 image + 2 log + history + cs info + 2 verify; sendText adds
        // none of its own.
        assertEquals(got.toString(), 10, got.size());
        assertEquals("App ConnectChannelCallBack {\"connected\":true}", got.get(0));
        assertEquals("App SendImageCallBack failure", got.get(1));
        assertEquals("App SendImageCallBack " + picture.getAbsolutePath(), got.get(2));
        assertEquals("App SendImageCallBack success", got.get(3));
        String zip = got.get(4).substring("App SendLogCallBack ".length());
        assertTrue(got.get(4), zip.endsWith(".zip") && new File(zip).length() > 0);
        assertEquals("App SendLogCallBack success", got.get(5));
        String history = got.get(6);
        assertTrue(history, history.startsWith("App FetchHistoryMessageCallBack [")
                && history.contains("\"content\":\"hello\"") && !history.contains("lost"));
        assertTrue(got.get(7), got.get(7).startsWith("App FetchCsInfoCallBack ") && got.get(7).contains("tok-1"));
        assertEquals("App FetchVerifyStatusCallBack {\"verified\":false}", got.get(8));
        assertEquals("App UpdateVerifyStatusCallBack {\"verified\":true}", got.get(9));
    }

    /**
     * Three bytes make the file length above zero, which the zip check at index 4 relies on.
     */
    private static File write(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[]{1, 2, 3});
        out.close();
        return file;
    }
}
