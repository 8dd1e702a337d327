package cn.elrero.gamesdk.login.wk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.login.wk.WKLoginTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.elrero.gamesdk.login.wk.fragment.ChooseTypeFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WK skin with one-key login on in the init answer (read once per process, hence its own class). */
@RunWith(RobolectricTestRunner.class)
public class WKOneKeyLoginTest {

    @Test
    public void firstLoginGoesThroughTheCarrier() throws Exception {
        server().oneKeyLogin = 1;
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46003");
        Activity game = startGame();
        WKLoginActivity login = openLogin(game);
        waitClosed(login);
        assertLoggedIn(4);
        JSONObject body = last("/v1/user/cmcc_login");
        assertTrue(body.getString("token").startsWith("jy_"));
        assertEquals("telecom", body.getString("op_type"));
        assertTrue(body.getString("auth_code").startsWith("ac_"));

        // The saved one-key account tries one-key again: refused, it falls back to the chooser.
        server().refusedPath = "/v1/user/cmcc_login";
        login = openLogin(game);
        assertEquals("服务繁忙", tip());
        server().refusedPath = "";
        assertTrue(screen(login) instanceof ChooseTypeFragment);
        assertFalse(login.isFinishing());
    }
}
