package cn.elrero.gamesdk.core.impl.floating;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.view.View;
import android.webkit.WebView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Before;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;
import java.util.concurrent.Callable;

/**
 * Game start, guest login and the look-ups the float tests share. The SDK initialises once per process
 * (QSGameSdk keeps its flag), so each flow is its own test class, hence its own JVM.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the ball shows its icon from a file URI, which only native decoding reads
public abstract class FloatingFlow {

    private static final String ROLE = "{\"playerId\":\"r1\",\"playerName\":\"n\",\"roleType\":\"1\",\"playerLevel\":\"1\","
            + "\"vipLevel\":\"0\",\"roleSex\":\"1\",\"roleCTime\":\"1700000000\",\"partyName\":\"\",\"serverId\":\"1\","
            + "\"serverName\":\"s1\",\"diamond\":\"0\",\"custom\":\"\",\"roleState\":\"\",\"roleFight\":\"1\",\"roleUTime\":\"1700000000\"}";

    protected final Instrumentation phone = InstrumentationRegistry.getInstrumentation();
    protected Activity game;

    @Before
    public void startGame() throws Exception {
        server().heartbeatInterval = 1;
        game = initGame();
    }

    /** A guest login through the WK chooser and its record screen. */
    protected void login() throws Exception {
        guestLogin(game);
    }

    /** Views added to the game's window manager (the ball and its hide target among them). */
    protected List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(game.getWindowManager());
        return wm.getViews();
    }

    protected FloatingBall ball() {
        for (View view : windows()) {
            if (view instanceof FloatingBall) {
                return (FloatingBall) view;
            }
        }
        return null;
    }

    protected static WebView webView(Dialog dialog) {
        return dialog.findViewById(ResUtils.getResId(dialog.getContext(), "qs_core_webview", "id"));
    }

    /** The bridge object a page in the dialog calls as jimiJS. */
    protected static SdkJsImpl page(Dialog dialog) {
        return (SdkJsImpl) shadowOf(webView(dialog)).getJavascriptInterface("jimiJS");
    }

    protected FloatingWebDialog openCentre() throws Exception {
        click(ball().getChildAt(0));
        return waitForDialog(FloatingWebDialog.class);
    }

    /** Role create (which also enters) until its first heartbeat reaches the server. */
    protected void enterRole() throws Exception {
        final int before = server().requests("/v1/role/online").size();
        SdkProxyManager.GetInstance().createRoleLog(game, game, ROLE);
        waitUntil("heartbeat", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().requests("/v1/role/online").size() > before;
            }
        });
    }

    protected void assertHeartbeatsStopped() throws Exception {
        Thread.sleep(300);
        int stopped = server().requests("/v1/role/online").size();
        Thread.sleep(2500);
        assertEquals("heartbeats go on", stopped, server().requests("/v1/role/online").size());
    }
}
