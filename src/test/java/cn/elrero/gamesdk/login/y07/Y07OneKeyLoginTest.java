package cn.elrero.gamesdk.login.y07;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.login.y07.Y07LoginTest.*;
import static org.junit.Assert.*;

import android.app.Activity;

import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The init answer enabling one-key login holds for the whole JVM (the SDK initialises once), hence its own class. */
@RunWith(RobolectricTestRunner.class)
public class Y07OneKeyLoginTest {

    @After
    public void stopCountdown() {
        TimeDownUtils.cancel();
    }

    @Test
    public void oneKeyLoginAtStartAndFromTheMobileControl() throws Exception {
        server().oneKeyLogin = 1;
        Activity game = game();
        Activity y07 = login(game);
        waitForLogins(1);
        JSONObject sent = server().requests("/v1/user/cmcc_login").get(0);
        assertTrue(sent.getString("token").startsWith("jy_"));
        assertEquals("mobile", sent.getString("op_type"));
        assertEquals("", sent.getString("auth_code"));
        assertEquals(4, SessionUtils.getInstance().getLocalLastSession().loginType);
        assertFalse(shown(y07, CHOOSE));
        assertTrue(y07.isFinishing());

        // Next start, the countdown switched away: the mobile control goes to one-key, not to the SMS page.
        y07 = chooseScreen(game);
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_mobile"));
        waitForLogins(2);
        assertEquals(2, server().requests("/v1/user/cmcc_login").size());
        assertFalse(shown(y07, MOBILE));
        assertTrue(y07.isFinishing());
    }
}
