package cn.elrero.gamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;



import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.core.impl.floating.FloatingCenterService;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;
import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.QsServer;

/** Plays the phone and the Unity game around the SDK: one server per test JVM (one JVM per class). */
public final class GameHost {

    /**
     * Shared by all tests in the JVM, so request lists accumulate across calls in one test class.
     */
    private static QsServer server;

    public static QsServer server() throws Exception {
        if (server == null) {
            server = QsServer.start(18725);
        }
        return server;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper (and lets its clock move) until cond holds, for at most 20 s. */
    public static void waitUntil(String what, Callable<Boolean> cond) throws Exception {
        // The 20 s limit is real wall time, not looper time, so a long idleFor inside cond does
        // not use it up.
        long end = System.currentTimeMillis() + 20000;
        while (!cond.call()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            // Each round moves the looper clock 50 ms so that delayed main-thread work can run,
            // then sleeps 10 ms of real time so that background threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /**
     * Runs all main-looper work due within millis of looper time, advancing the clock; real time
     * does not pass.
     */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Every UnitySendMessage so far, as "object method payload". */
    public static List<String> unity() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }

    /**
     * The trailing space in the prefix keeps one method from matching another name that starts the
     * same way. Only the first matching message is returned, or null when there is none.
     */
    public static String unityPayload(String method) {
        for (String line : unity()) {
            if (line.startsWith("App " + method + " ")) {
                return line.substring(("App " + method + " ").length());
            }
        }
        return null;
    }

    public static void waitForUnity(final String method) throws Exception {
        waitUntil(method, new Callable<Boolean>() {
            public Boolean call() {
                return unityPayload(method) != null;
            }
        });
    }

    /**
     * The cast holds because the wait ends only when the latest dialog is a showing instance of
     * type.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T waitForDialog(final Class<T> type) throws Exception {
        waitUntil(type.getSimpleName(), new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return type.isInstance(d) && d.isShowing();
            }
        });
        return (T) ShadowDialog.getLatestDialog();
    }

    public static void grantStartupPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Follows the activity the given one started, resolved through the manifest. */
    public static Activity follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
        assertNotNull("intent resolves to nothing: " + intent, info);
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Launcher start: agreement accepted, then the game activity WelcomeActivity starts. */
    public static Activity launchGame() throws Exception {
        server();
        grantStartupPermissions();
        registerFloatingService();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Callable<Boolean> started = new Callable<Boolean>() {
            public Boolean call() {
                return welcome.isFinishing();
            }
        };
        waitUntil("agreement or game", new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return started.call() || ShadowDialog.getLatestDialog() instanceof AgreementDialog;
            }
        });
        // Checked again because the activity may have finished in the same wait round in which the
        // dialog was seen.
        if (!started.call()) {
            click(((AgreementDialog) ShadowDialog.getLatestDialog()).btnConfirm);
            waitUntil("game activity", started);
        }
        return follow(welcome);
    }

    /** The system's part of binding the float service: under Robolectric a test registers its binder. */
    public static void registerFloatingService() {
        FloatingCenterService service = Robolectric.setupService(FloatingCenterService.class);
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), FloatingCenterService.class), service.onBind(null));
    }

    /** launchGame, then Unity's initSdk until InitSdkCallBack. */
    public static Activity initGame() throws Exception {
        Activity game = launchGame();
        SdkProxyManager.GetInstance().initSdk(game, game);
        waitForUnity("InitSdkCallBack");
        return game;
    }

    /** Guest login through the WK screens, as the game starts it; returns Unity's LoginSdkCallBack payload. */
    public static JSONObject guestLogin(Activity game) throws Exception {
        final int before = payloads("LoginSdkCallBack").size();
        SdkProxyManager.GetInstance().login(game, game, "");
        final Activity login = follow(game);
        idle(100);
        View other = view(login, "qs_wk_tv_other"); // a stored account opens quick login first
        if (other != null) {
            click(other);
        }
        click(view(login, "qs_wk_iv_check"));
        click(view(login, "qs_wk_ll_guest"));
        // The screen with qs_wk_btn_enter appears only later, after guest login has run, so its
        // view is polled until it exists.
        waitUntil("record screen", new Callable<Boolean>() {
            public Boolean call() {
                return view(login, "qs_wk_btn_enter") != null;
            }
        });
        click(view(login, "qs_wk_btn_enter"));
        assertTrue(login.isFinishing());
        waitUntil("LoginSdkCallBack", new Callable<Boolean>() {
            public Boolean call() {
                return payloads("LoginSdkCallBack").size() > before;
            }
        });
        List<String> all = payloads("LoginSdkCallBack");
        // Returns the newest payload, the one this login produced.
        return new JSONObject(all.get(all.size() - 1));
    }

    /**
     * findViewById returns null when the named view is not in the current layout; guestLogin
     * relies on that for qs_wk_tv_other.
     */
    private static View view(Activity activity, String name) {
        return activity.findViewById(ResUtils.getResId(activity, name, "id"));
    }

    private static List<String> payloads(String method) {
        List<String> out = new ArrayList<>();
        for (String line : unity()) {
            if (line.startsWith("App " + method + " ")) {
                out.add(line.substring(("App " + method + " ").length()));
            }
        }
        return out;
    }

    /**
     * performClick returns true only when a click listener ran. The following idle runs work
     * posted to the main looper without moving its clock.
     */
    public static void click(View view) {
        assertTrue("view not clickable: " + view, view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private GameHost() {
    }
}
