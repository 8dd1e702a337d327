package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import cn.elrero.gamesdk.billing.ui.ChargeDialog;
import cn.elrero.gamesdk.core.impl.AnalyticsBridge;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsChannelsTest {

    /**
     * Role and order fields in one JSON string. It serves both role calls and payNew; single
     * fields are swapped by plain string replace, such as playerLevel "1" to "2" or postAmount 6
     * to 6.5.
     */
    static final String ROLE = "{\"playerId\":\"r1\",\"playerName\":\"Hero\",\"roleType\":\"1\",\"playerLevel\":\"1\","
            + "\"vipLevel\":\"0\",\"playerVip\":\"0\",\"roleSex\":\"1\",\"roleCTime\":\"1700000000\",\"partyName\":\"p\","
            + "\"serverId\":\"s1\",\"serverName\":\"S1\",\"diamond\":\"10\",\"custom\":\"c\",\"roleState\":\"1\","
            + "\"roleFight\":\"100\",\"roleUTime\":\"1700000000\",\"postAmount\":6,\"exchange\":\"60\",\"productId\":\"g60\","
            + "\"productName\":\"Gems\",\"productDesc\":\"60 gems\",\"orderId\":\"cp1\",\"count\":\"1\",\"productType\":\"1\"}";

    static final List<String> CHANNEL_TAGS = Arrays.asList("AppLog", "GDTAction", "Gism", "TurboAgent", "BaiduAction");

    /**
     * What each channel's SDK hears, id 1..5, at: Application init, game activity after init, login of a new
     * account, role created (and entered), role level-up, polled purchase, resume, pause.
     */
    private static final String[][] HEARD = {
            {"", "AppLog: init(", "AppLog: onEventRegister(|AppLog: onEventLogin(",
                    "AppLog: onEventV3(create_gamerole|AppLog: onEventV3(enter_server", "AppLog: onEventV3(update_level",
                    "AppLog: onEventPurchase(Gems, Gems, QS", "AppLog: onEventV3(onresume", "AppLog: onEventV3(onpause"},
            {"", "GDTAction: init(|GDTAction: logAction(START_APP)", "GDTAction: logAction(REGISTER|GDTAction: logAction(login",
                    "", "", "GDTAction: logAction(PURCHASE, {\"value\":\"650\"})", "GDTAction: logAction(START_APP)", ""},
            {"Gism: init(|Gism: onLaunchApp()", "", "Gism: onEvent(register", "", "", "Gism: onEvent(pay", "", ""},
            {"", "TurboAgent: init(|TurboAgent: onAppActive()", "TurboAgent: onRegister()", "TurboAgent: onGameCreateRole(Hero)",
                    "TurboAgent: onGameUpgradeRole(2)", "TurboAgent: onPay(6.5)", "TurboAgent: onPageResume(", "TurboAgent: onPagePause("},
            {"BaiduAction: init(",
                    "BaiduAction: setPrivacyStatus(1)|BaiduAction: onRequestPermissionsResult(1025, [android.permission.READ_PHONE_STATE], [0])",
                    "BaiduAction: logAction(REGISTER)|BaiduAction: logAction(LOGIN)",
                    "", "", "BaiduAction: logAction(PURCHASE", "", ""},
    };
    /** Events each channel accepts, reported to the server. */
    private static final String[] REPORTED = {"init login pay register", "init login pay register", "init pay register",
            "init pay register", "init login pay register"};

    /**
     * Index into channelLog() up to which lines were already matched, so each step looks only at
     * lines logged after the previous step. It is shared across all five runs.
     */
    private static int heardBefore = 0;

    @Test
    public void eachChannelHearsTheGameAndItsAcceptedEventsAreReported() throws Exception {
        server();
        long lastLogin = 0;
        for (int id = 1; id <= 5; id++) {
            String[] expected = HEARD[id - 1];
            // Counts taken before this channel's run; later waits and the events check look only
            // at requests made after them.
            int reports = server().requests("/v1/report/channel").size();
            int roleReports = server().requests("/v1/role/report").size();
            // What the Application's create does with QS_ANALYTICS_ID = id (the packaged file says 0).
            AnalyticsBridge.initAnalytics(app(), id);
            AnalyticsBridge.onInitialize(app());
            heard(expected[0]);
            Activity game;
            // Only the first run goes through the agreement dialog. Later runs find consent
            // stored, and since init succeeds only once per process, the game-activity hook is
            // called by hand instead.
            if (id == 1) {
                game = initGame(); // consent from the agreement dialog, then init
            } else {
                game = launchGame(); // consent stored at the next start
                AnalyticsBridge.onGameActivityCreate(game); // what a successful init does (once per process)
            }
            heard(expected[1]);
            // Keeps logins at least 1.6 s apart. In the first run lastLogin is 0, so the value is
            // far below zero and max gives 0, meaning no wait. If the last login was at 10,000 ms
            // and it is now 10,900 ms, the test sleeps 700 ms.
            Thread.sleep(Math.max(0, lastLogin + 1600 - System.currentTimeMillis())); // login throttle
            lastLogin = System.currentTimeMillis();
            guestLogin(game);
            heard(expected[2]);
            SdkProxyManager.GetInstance().createRoleLog(game, game, ROLE);
            // Two new role reports are awaited because the expected log for this step holds both
            // create_gamerole and enter_server; level-up then makes a third.
            waitForRequests("/v1/role/report", roleReports + 2);
            heard(expected[3]);
            SdkProxyManager.GetInstance().roleLvUpgradeLog(game, game, ROLE.replace("\"playerLevel\":\"1\"", "\"playerLevel\":\"2\""));
            waitForRequests("/v1/role/report", roleReports + 3);
            heard(expected[4]);
            payAndPoll(game);
            // The anonymous Callable needs a final copy of reports.
            final int from = reports;
            waitUntil("pay report", new Callable<Boolean>() {
                public Boolean call() throws Exception {
                    return events(from).contains("pay");
                }
            });
            heard(expected[5]);
            // The amount sent by payAndPoll was 6.5, and the pay report's detail carries it as
            // "6.5" in amountCNY.
            assertEquals("channel " + id, "6.5", payDetail(from).getString("amountCNY"));
            SdkProxyManager.GetInstance().onResume();
            heard(expected[6]);
            SdkProxyManager.GetInstance().onPause();
            heard(expected[7]);
            // Sorting makes the comparison independent of the order the reports arrived in;
            // REPORTED lists names alphabetically, joined by single spaces.
            List<String> got = events(reports);
            Collections.sort(got);
            assertEquals("channel " + id, REPORTED[id - 1], String.join(" ", got));
        }
    }

    /** Channel SDK calls (stand-ins' log lines), as "Tag: message". */
    static List<String> channelLog() {
        // ShadowLog keeps every log line since the JVM started, so indexes into this list stay
        // stable and grow with each new line.
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (CHANNEL_TAGS.contains(item.tag)) {
                out.add(item.tag + ": " + item.msg);
            }
        }
        return out;
    }

    /** Event names reported to /v1/report/channel since index from, agreement records left out. */
    static List<String> events(int from) throws Exception {
        List<JSONObject> all = server().requests("/v1/report/channel");
        List<String> out = new ArrayList<>();
        // Only requests at or after index from are read, so earlier channels' reports are ignored.
        for (JSONObject body : all.subList(from, all.size())) {
            // Reports whose event is show_privacy are skipped so that REPORTED lists only the
            // channel's own events.
            if (!"show_privacy".equals(body.optString("event"))) {
                out.add(body.optString("event"));
            }
        }
        return out;
    }

    /** The event_detail of the first pay report since index from. */
    static JSONObject payDetail(int from) throws Exception {
        List<JSONObject> all = server().requests("/v1/report/channel");
        for (JSONObject body : all.subList(from, all.size())) {
            if ("pay".equals(body.optString("event"))) {
                // event_detail is itself a JSON string inside the request body, so it is parsed a
                // second time.
                return new JSONObject(body.getString("event_detail"));
            }
        }
        // null when no pay report arrived since from; the caller's getString would then throw.
        return null;
    }

    /**
     * Waits until path has been requested at least count times in total, counting from the
     * server's start.
     */
    private static void waitForRequests(final String path, final int count) throws Exception {
        waitUntil(path, new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return server().requests(path).size() >= count;
            }
        });
    }

    /** Waits until the channel heard every "|"-separated call since the last step; with none, lets replies land. */
    private static void heard(String calls) throws Exception {
        // With nothing expected, the wait simply lasts 300 ms so that replies already on their way
        // can land. An empty entry does not check that the channel stayed silent.
        final long end = System.currentTimeMillis() + 300;
        // An empty string would split into one empty prefix that matches any line, so it becomes
        // an empty list instead.
        final List<String> wanted = calls.isEmpty() ? new ArrayList<String>() : Arrays.asList(calls.split("\\|"));
        waitUntil(calls.isEmpty() ? "replies" : calls, new Callable<Boolean>() {
            public Boolean call() {
                if (wanted.isEmpty()) {
                    return System.currentTimeMillis() > end;
                }
                List<String> log = channelLog();
                for (String call : wanted) {
                    boolean found = false;
                    // Each wanted prefix can match any line logged since heardBefore, in any
                    // order. For example, "AppLog: init(" matches "AppLog: init(appId...)".
                    for (String line : log.subList(heardBefore, log.size())) {
                        found |= line.startsWith(call);
                    }
                    if (!found) {
                        return false;
                    }
                }
                return true;
            }
        });
        // Moves the mark past everything logged so far, including lines that matched none of the
        // wanted prefixes.
        heardBefore = channelLog().size();
    }

    /** payNew of 6.5 yuan, the pay page hands over its order and reports success, the server marks it paid, a minute passes. */
    private static void payAndPoll(Activity game) throws Exception {
        // Only postAmount is changed, from 6 to 6.5, so the order's price carries cents.
        SdkProxyManager.GetInstance().payNew(game, game, ROLE.replace("\"postAmount\":6", "\"postAmount\":6.5"));
        ChargeDialog dialog = waitForDialog(ChargeDialog.class);
        WebView page = dialog.findViewById(ResUtils.getResId(game, "qs_core_webview", "id"));
        String url = shadowOf(page).getLastLoadedUrl();
        // The order id is what follows "oid=" in the page URL. For example, "...?oid=QS7" gives
        // index+4 pointing at "QS7".
        String orderId = url.substring(url.indexOf("oid=") + 4);
        // "jimiJS" is the name under which the dialog added its JavaScript bridge; the calls below
        // do what the pay page would do.
        SdkJsImpl js = (SdkJsImpl) shadowOf(page).getJavascriptInterface("jimiJS");
        js.JavascriptPaymentOrder(orderId);
        js.payNotify("1");
        js.closeWebView();
        server().markPaid(orderId);
        // Moves the looper clock 61 s so that the order poll scheduled for the first minute runs
        // and finds the order paid.
        idle(61000);
    }
}
