/*
 * With hide_login_agreement 1, the WK login screen hides its agreement row. The account entry then
 * opens without a tick, back returns to the type chooser, and the guest entry logs in at once.
 */
package cn.elrero.gamesdk.login.wk;

import static cn.elrero.gamesdk.GameHost.*;
import static cn.elrero.gamesdk.login.wk.WKLoginTest.*;
import static org.junit.Assert.*;

import android.view.View;

import cn.elrero.gamesdk.login.wk.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.wk.fragment.ChooseTypeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** WK skin with hide_login_agreement 1 in the init answer (read once per process, hence its own class). */
@RunWith(RobolectricTestRunner.class)
public class WKHiddenAgreementTest {

    @Test
    public void accountAndGuestNeedNoTick() throws Exception {
        server().hideLoginAgreement = 1;
        // openLogin, startGame, view, screen and assertLoggedIn come from the static import of
        // WKLoginTest; the flag is set before startGame so the init answer carries it.
        WKLoginActivity login = openLogin(startGame());
        assertEquals(View.GONE, view(login, "qs_wk_ll_agreement").getVisibility());
        click(view(login, "qs_wk_ll_account"));
        assertTrue(screen(login) instanceof AccountLoginFragment);
        click(view(login, "qs_wk_iv_back"));
        assertTrue(screen(login) instanceof ChooseTypeFragment);
        click(view(login, "qs_wk_ll_guest"));
        // 2 is the guest login type.
        assertLoggedIn(2);
    }
}
