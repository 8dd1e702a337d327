/*
 * Checks the two notice dialogs a login opens when the server supplies their page URLs, and that
 * each loads its own URL. The after-login notice ignores the back key and closes only through its
 * page's closeWebView bridge call. The login popup closes both by its close icon and, once shown
 * again, by its page.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;

import cn.elrero.gamesdk.core.impl.floating.FloatingFlow;
import cn.yyxx.support.ResUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginNoticeTest extends FloatingFlow {

    /**
     * Returns the first shown dialog of the given type that is still on screen, or null.
     * ShadowDialog's list also holds dialogs already dismissed, hence the isShowing check.
     */
    private static <T extends Dialog> T showing(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    @Test
    public void loginNoticesOpenAndCloseByTheirControlAndByThePage() throws Exception {
        server().loginPopupUrl = server().url("/page/notice");
        server().afterLoginUrl = server().url("/page/after");
        login();
        LoginNoticeDialog popup = showing(LoginNoticeDialog.class);
        AfterLoginNoticeDialog after = showing(AfterLoginNoticeDialog.class);
        assertEquals(server().url("/page/notice"), shadowOf(webView(popup)).getLastLoadedUrl());
        assertEquals(server().url("/page/after"), shadowOf(webView(after)).getLastLoadedUrl());

        // The after-login notice has no close icon and keeps the back key: only its page closes it.
        after.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        after.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(after.isShowing());
        page(after).closeWebView();
        // Lets the main looper run any work the bridge call posted before the dialog is checked.
        idle(10);
        assertFalse(after.isShowing());

        click(popup.findViewById(ResUtils.getResId(popup.getContext(), "qs_core_iv_close", "id")));
        assertFalse(popup.isShowing());
        // Shown again so the page route can be checked on the same popup after the icon closed it.
        popup.show();
        page(popup).closeWebView();
        idle(10);
        assertFalse(popup.isShowing());
    }
}
