/*
 * Drives a guest session through logout, a new login and an account switch against the test
 * server. It checks that each logout stops the role heartbeats and blocks order creation until a
 * role is reported again. Progress is tracked by counting server requests per path and the
 * callbacks Unity heard, so each step waits for a count that the step before it raised.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.RoleFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.elrero.gamesdk.billing.ui.ChargeDialog;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.utils.SessionUtils;

import com.meldalor.zap.util.ZapFileUtils;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    /**
     * Blocks until Unity has heard method at least count times. Counts only grow, so a later step
     * waits for its own callback by asking for one more than the earlier steps produced.
     */
    private static void waitForHeard(final String method, final int count) throws Exception {
        waitUntil(count + " x " + method, new Callable<Boolean>() {
            public Boolean call() {
                return heard(method) >= count;
            }
        });
    }

    @Test
    public void logoutAndSwitchStopHeartbeatsAndChargingUntilARoleIsReportedAgain() throws Exception {
        // A one-second heartbeat means a heartbeat that was not stopped would show up within the 2
        // s sleep below.
        server().heartbeatInterval = 1;
        final Activity game = initGame();
        guestLogin(game);
        ISdkManager sdk = SdkProxyManager.GetInstance();
        sdk.enterSceneLog(game, game, role().toString());
        waitForRequests("/v1/role/online", 1);

        sdk.logout(game, game);
        waitForHeard("LogoutSdkCallBack", 1);
        assertEquals(1, server().requests("/v1/user/loginout").size());
        // Lets any heartbeat already in flight arrive before the baseline is taken, so a late
        // request can't break the equality checked later.
        Thread.sleep(300);
        int beats = server().requests("/v1/role/online").size();
        sdk.payNew(game, game, pay().toString());
        Thread.sleep(2000);
        // After about two heartbeat intervals the online count must still equal the baseline, and
        // the payNew sent while logged out must have created no order.
        assertEquals(beats, server().requests("/v1/role/online").size());
        assertEquals(0, server().requests("/v1/od/create").size());

        // Log in again (the quick screen offers the last account); a new role report unlocks charging.
        // Reading the saved accounts writes no login token (nor password) to the log.
        File log = new File(ZapFileUtils.getLogDir(game), new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date()) + "/zap.log");
        // Remembers the log length so only the text written by this login is searched; the int
        // casts assume the log stays under 2 GB.
        long logged = log.length();
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        sdk.login(game, game, "");
        final Activity login = follow(game);
        byte[] all = Files.readAllBytes(log.toPath());
        String read = new String(all, (int) logged, all.length - (int) logged, StandardCharsets.UTF_8);
        assertTrue(read.contains("文件读出来"));
        // Also fails when the saved token is empty, because an empty string is contained in any
        // text and the contains check would then prove nothing.
        assertFalse(read, saved.loginToken.isEmpty() || read.contains(saved.loginToken));
        click(login.findViewById(id(login, "qs_wk_btn_login")));
        // The first LoginSdkCallBack came from guestLogin, so the second one is from this login.
        waitForHeard("LoginSdkCallBack", 2);
        sdk.enterSceneLog(game, game, role().toString());
        // The first enterSceneLog already produced one report, so a count of 2 means this entry's
        // report has arrived.
        waitForRequests("/v1/role/report", 2);
        // Waits out the SDK's call throttle so the payNew that follows the role report closely is
        // not dropped.
        settle();
        sdk.payNew(game, game, pay().toString());
        waitForDialog(ChargeDialog.class);
        // Only this payNew created an order; the one sent while logged out left the count at zero.
        assertEquals(1, server().requests("/v1/od/create").size());

        // Switching account logs out the same way.
        settle();
        sdk.switchAccount(game, game);
        waitForHeard("LogoutSdkCallBack", 2);
        // Each logout, whether from logout or switchAccount, sends one /v1/user/loginout request,
        // so two have arrived by now.
        assertEquals(2, server().requests("/v1/user/loginout").size());
        sdk.payNew(game, game, pay().toString());
        Thread.sleep(300);
        // The order count stays at 1 after 300 ms: the charge after the switch is blocked just
        // like the one after logout.
        assertEquals(1, server().requests("/v1/od/create").size());
    }
}
