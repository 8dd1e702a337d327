/*
 * Exercises the floating centre web dialog through the page object its WebView calls: closing,
 * stepping back through history, opening links in other apps, and opening the turntable. Login,
 * the game activity and helpers such as openCentre, page and webView come from FloatingFlow. Each
 * close is checked after idle(10), so main-thread work queued by the page call has run first.
 */
package cn.elrero.gamesdk.core.impl.floating;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FloatingCentreTest extends FloatingFlow {

    @Test
    public void centrePageClosesGoesBackOpensAppsLinksAndTurntable() throws Exception {
        login();
        phone.callActivityOnResume(game);
        FloatingWebDialog centre = openCentre();
        // The centre opens on the test server's gift page.
        assertEquals(server().url("/page/gift"), shadowOf(webView(centre)).getLastLoadedUrl());
        page(centre).closeWebView();
        idle(10);
        assertFalse(centre.isShowing());

        centre = openCentre();
        // Two pushed entries give the WebView one step of history, so the first back goes back a
        // page and the second closes the dialog.
        shadowOf(webView(centre)).pushEntryToHistory(server().url("/page/gift"));
        shadowOf(webView(centre)).pushEntryToHistory(server().url("/page/gift/2"));
        page(centre).back();
        idle(10);
        assertTrue("back steps through the page history first", centre.isShowing());
        assertEquals(1, shadowOf(webView(centre)).getGoBackInvocations());
        page(centre).back();
        idle(10);
        assertFalse(centre.isShowing());

        centre = openCentre();
        // A link with a non-web scheme is started as a browsable intent whose data is the link
        // itself.
        page(centre).loadUrlByBrowser("mqqwpa://im/chat?uin=10001");
        Intent qq = shadowOf(game).getNextStartedActivity();
        assertEquals("mqqwpa://im/chat?uin=10001", qq.getDataString());
        assertTrue(qq.hasCategory(Intent.CATEGORY_BROWSABLE));
        // An https link becomes an ACTION_VIEW intent for that URL.
        page(centre).loadUrlByBrowser("https://example.com/forum");
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/forum", view.getDataString());
        // Links that no installed app opens start nothing and leave the page open.
        shadowOf(app()).checkActivities(true);
        page(centre).loadUrlByBrowser("mqqwpa://im/chat?uin=10002");
        page(centre).loadUrlByBrowser("weixin://dl/chat");
        shadowOf(app()).checkActivities(false);
        assertTrue(centre.isShowing());
        // With no matching launcher activity installed, openw0x0 starts nothing and shows a toast
        // instead.
        page(centre).openw0x0();
        assertNull("no WeChat installed: nothing started", shadowOf(game).getNextStartedActivity());
        idle(10);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
        // Registering this component with a MAIN and LAUNCHER filter is what lets the second
        // openw0x0 resolve it and start it.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        shadowOf(game.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(game.getPackageManager()).addIntentFilterForActivity(weChat, launcher);
        page(centre).openw0x0();
        assertEquals(weChat, shadowOf(game).getNextStartedActivity().getComponent());

        // Opening the turntable hides the centre and shows a separate WebDialog loaded with the
        // given URL.
        page(centre).JavascriptOpenTurntable(server().url("/page/turntable"));
        WebDialog turntable = waitForDialog(WebDialog.class);
        assertFalse(centre.isShowing());
        assertEquals(server().url("/page/turntable"), shadowOf(webView(turntable)).getLastLoadedUrl());
        page(turntable).closeWebView();
        idle(10);
        assertFalse(turntable.isShowing());
    }
}
