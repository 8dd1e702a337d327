/*
 * Walks QSGameSdk from before init through a guest login, a role entry and every activity
 * lifecycle callback up to destroy. Before init it saves an unconfirmed order so the order poller
 * has work, and it sets one-second heartbeats. After destroy it moves the looper fifteen minutes
 * ahead and also waits in real time, then checks that neither heartbeats nor order polls have
 * continued.
 */
package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.impl.OrderStatusPoller;
import cn.elrero.gamesdk.core.impl.floating.FloatingCenterService;

import com.zenrotix.n3d.ISdkManager;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SdkQueriesAndLifecycleTest {

    @Test
    public void queriesAndLifecycleUntilDestroyStopsTheBackgroundWork() throws Exception {
        QSGameSdk sdk = QSGameSdk.getInstance();
        // Before any login the current open id is the empty string.
        assertEquals("", sdk.getCurrentOpenId());
        assertEquals("2.0.8", sdk.getCurrentSdkVersion());
        // An order left unconfirmed by an earlier run is polled after init; heartbeats come every second.
        CacheOrderInfo order = new CacheOrderInfo();
        order.orderId = "QS-EARLIER";
        // Saved before initGame so that init finds the cached order and polls /v1/report/getOid
        // for it.
        OrderStatusPoller.getInstance().saveOrder(order);
        server().heartbeatInterval = 1;

        Activity game = initGame();
        ISdkManager manager = SdkProxyManager.GetInstance();
        assertEquals("3001", manager.getGameChannelId());
        assertTrue(sdk.requestAgreement());
        assertTrue(sdk.hasExitView(game));
        JSONObject login = guestLogin(game);
        // After the guest login the SDK's current open id is the one the login returned.
        assertEquals(login.getString("sdk_openid"), sdk.getCurrentOpenId());
        manager.enterSceneLog(game, game, AnalyticsChannelsTest.ROLE);
        // Moves the main looper 61 s ahead so the timed work queued after login and role entry
        // comes due before the waits below.
        idle(61000);
        waitForRequest("/v1/role/online");
        waitForRequest("/v1/report/getOid");
        // QS_ANALYTICS_ID is 0: no channel heard anything and only agreement records were reported.
        assertTrue(AnalyticsChannelsTest.channelLog().isEmpty());
        assertTrue(AnalyticsChannelsTest.events(0).isEmpty());

        // Clearing the log first means only the lifecycle calls below are collected.
        ShadowLog.clear();
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(game);
        system.callActivityOnStop(game);
        system.callActivityOnRestart(game);
        system.callActivityOnStart(game);
        system.callActivityOnResume(game);
        system.callActivityOnNewIntent(game, new Intent());
        shadowOf(game).callOnActivityResult(1, Activity.RESULT_OK, null);
        system.callActivityOnDestroy(game);
        // Keeps only messages that start with "QSGameSdk on" and strips that prefix, so the list
        // shows which callbacks reached the SDK and in what order.
        List<String> reached = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith("QSGameSdk on")) {
                reached.add(item.msg.substring("QSGameSdk ".length()));
            }
        }
        assertEquals(Arrays.asList("onPause ...", "onStop ...", "onRestart ...", "onStart ...", "onResume ...",
                "onNewIntent ...", "onActivityResult ...", "onDestroy ..."), reached);

        // Destroy stopped the float service, the order polling and the heartbeats.
        assertEquals(FloatingCenterService.class.getName(),
                shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // Lets requests that are already in flight arrive before the baseline counts are taken.
        Thread.sleep(300);
        int beats = server().requests("/v1/role/online").size();
        int polls = server().requests("/v1/report/getOid").size();
        // Moves the looper timers 15 minutes ahead, then sleeps 2.5 s in real time and drains the
        // looper once more, so work scheduled on either clock would have sent new requests.
        idle(15 * 60000);
        Thread.sleep(2500);
        idle(0);
        assertEquals(beats, server().requests("/v1/role/online").size());
        assertEquals(polls, server().requests("/v1/report/getOid").size());
    }

    /**
     * Waits until at least one request to path has arrived.
     */
    private static void waitForRequest(final String path) throws Exception {
        waitUntil(path, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return !server().requests(path).isEmpty();
            }
        });
    }
}
