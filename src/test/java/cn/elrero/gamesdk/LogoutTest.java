package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.RoleFlow.*;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.elrero.gamesdk.billing.ui.ChargeDialog;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    private static void waitForHeard(final String method, final int count) throws Exception {
        waitUntil(count + " x " + method, new Callable<Boolean>() {
            public Boolean call() {
                return heard(method) >= count;
            }
        });
    }

    @Test
    public void logoutAndSwitchStopHeartbeatsAndChargingUntilARoleIsReportedAgain() throws Exception {
        server().heartbeatInterval = 1;
        final Activity game = initGame();
        guestLogin(game);
        ISdkManager sdk = SdkProxyManager.GetInstance();
        sdk.enterSceneLog(game, game, role().toString());
        waitForRequests("/v1/role/online", 1);

        sdk.logout(game, game);
        waitForHeard("LogoutSdkCallBack", 1);
        assertEquals(1, server().requests("/v1/user/loginout").size());
        Thread.sleep(300);
        int beats = server().requests("/v1/role/online").size();
        sdk.payNew(game, game, pay().toString());
        Thread.sleep(2000);
        assertEquals(beats, server().requests("/v1/role/online").size());
        assertEquals(0, server().requests("/v1/od/create").size());

        // Log in again (the quick screen offers the last account); a new role report unlocks charging.
        sdk.login(game, game, "");
        final Activity login = follow(game);
        click(login.findViewById(id(login, "qs_wk_btn_login")));
        waitForHeard("LoginSdkCallBack", 2);
        sdk.enterSceneLog(game, game, role().toString());
        waitForRequests("/v1/role/report", 2);
        settle();
        sdk.payNew(game, game, pay().toString());
        waitForDialog(ChargeDialog.class);
        assertEquals(1, server().requests("/v1/od/create").size());

        // Switching account logs out the same way.
        settle();
        sdk.switchAccount(game, game);
        waitForHeard("LogoutSdkCallBack", 2);
        assertEquals(2, server().requests("/v1/user/loginout").size());
        sdk.payNew(game, game, pay().toString());
        Thread.sleep(300);
        assertEquals(1, server().requests("/v1/od/create").size());
    }
}
