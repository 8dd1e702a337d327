package cn.elrero.gamesdk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.QSGameSdk;
import cn.elrero.gamesdk.base.WelcomeActivity;
import cn.elrero.gamesdk.billing.ui.ChargeDialog;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.AgreementDialog;
import cn.elrero.gamesdk.core.ui.dialog.ExitDialog;
import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.activity.UnityMainActivity;
import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import standin.QsServer;

/**
 * Does the Unity game's part around the SDK, step by step; the Unity stand-in prints every
 * UnitySendMessage ("App <callback> <payload>"). Run with: mvn -B test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void playTheGame() throws Exception {
        // The account and pay server the SDK talks to (QS_ONLINE_ENV = 127.0.0.1:18725).
        step("start the server stand-in");
        final QsServer server = server();

        // The phone: the start-up permissions are granted, the float service can be bound.
        step("launch the app from WelcomeActivity");
        grantStartupPermissions();
        registerFloatingService();
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();

        // The player accepts the privacy agreement.
        step("accept the agreement");
        click(waitForDialog(AgreementDialog.class).btnConfirm);

        // WelcomeActivity starts the game activity by the package-name action, then finishes.
        step("follow WelcomeActivity's intent to the game activity");
        waitUntil("WelcomeActivity starts the game", new Callable<Boolean>() {
            public Boolean call() {
                return welcome.isFinishing();
            }
        });
        final Activity game = follow(welcome);
        assertTrue(game instanceof UnityMainActivity);

        // The game's script initialises the SDK: InitSdkCallBack.
        step("initSdk");
        SdkProxyManager.GetInstance().initSdk(game, game);
        waitForUnity("InitSdkCallBack");

        // The game asks for a login; the SDK opens its login screen.
        step("login: a new player registers an account");
        SdkProxyManager.GetInstance().login(game, game, "");
        waitUntil("login screen", new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(game).peekNextStartedActivity() != null;
            }
        });
        FragmentActivity login = (FragmentActivity) follow(game);
        // Chooser: tick the agreement, pick "account".
        click(view(login, "WKChooseFragment", "qs_wk_iv_check"));
        click(view(login, "WKChooseFragment", "qs_wk_ll_account"));
        // Account screen: go to "register".
        click(view(login, "WKLauncherFragment", "qs_wk_ll_register"));
        // Register screen: type a name and a password, submit: LoginSdkCallBack.
        ((EventEditText) view(login, "WKRegisterFragment", "qs_wk_eet_account")).getEditText().setText("newplayer01");
        ((EventEditText) view(login, "WKRegisterFragment", "qs_wk_eet_pwd")).getEditText().setText("secret123");
        click(view(login, "WKRegisterFragment", "qs_wk_btn_register"));
        waitForUnity("LoginSdkCallBack");

        // The player creates a role: the SDK reports it as created and entered (no callback).
        step("createRoleLog");
        SdkProxyManager.GetInstance().createRoleLog(game, game, "{\"playerId\":\"r1001\",\"playerName\":\"Hero\","
                + "\"roleType\":\"1\",\"playerLevel\":\"1\",\"vipLevel\":\"0\",\"roleSex\":\"1\","
                + "\"roleCTime\":\"1700000000\",\"partyName\":\"\",\"serverId\":\"1\",\"serverName\":\"S1\","
                + "\"diamond\":\"0\",\"custom\":\"\",\"roleState\":\"1\",\"roleFight\":\"100\","
                + "\"roleUTime\":\"1700000000\"}");
        waitUntil("role created and entered", new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("/v1/role/report").size() == 2;
            }
        });
        // Let the two answers reach the main thread (charging needs them).
        Thread.sleep(500);
        idle(100);

        // The player buys something: the SDK creates the order and opens the pay page.
        step("payNew");
        SdkProxyManager.GetInstance().payNew(game, game, "{\"playerId\":\"r1001\",\"playerName\":\"Hero\","
                + "\"playerLevel\":\"1\",\"playerVip\":\"0\",\"serverId\":\"1\",\"serverName\":\"S1\","
                + "\"postAmount\":6.0,\"exchange\":\"60\",\"productId\":\"gem60\",\"productName\":\"60 gems\","
                + "\"productDesc\":\"60 gems\",\"custom\":\"cp-ext\",\"orderId\":\"cp-0001\",\"partyName\":\"\","
                + "\"count\":\"1\",\"productType\":\"1\",\"roleState\":\"1\",\"roleSex\":\"1\","
                + "\"roleFight\":\"100\",\"diamond\":\"0\"}");
        ChargeDialog charge = waitForDialog(ChargeDialog.class);

        // The pay page's part: it hands over its order id, then reports the payment done.
        WebView page = (WebView) charge.findViewById(ResUtils.getResId(game, "qs_core_webview", "id"));
        String url = shadowOf(page).getLastLoadedUrl();
        String orderId = url.substring(url.indexOf("oid=") + 4);
        step("pay page " + url + ": JavascriptPaymentOrder(" + orderId + "), payNotify(\"1\")");
        SdkJsImpl jimiJS = (SdkJsImpl) shadowOf(page).getJavascriptInterface("jimiJS");
        jimiJS.JavascriptPaymentOrder(orderId);
        jimiJS.payNotify("1");
        waitForUnity("SDKPayResultCallBack");

        // The SDK polls the order at 1, 3, 7 and 15 minutes; once the server has it paid, polling ends.
        step("a minute later the SDK polls order " + orderId + ", paid by now");
        server.markPaid(orderId);
        idle(61000);
        waitUntil("order polled", new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("/v1/report/getOid").size() == 1;
            }
        });

        // The role levels up: reported with type 3 (no callback).
        step("roleLvUpgradeLog");
        SdkProxyManager.GetInstance().roleLvUpgradeLog(game, game, "{\"playerId\":\"r1001\",\"playerName\":\"Hero\","
                + "\"roleType\":\"1\",\"playerLevel\":\"2\",\"vipLevel\":\"0\",\"roleSex\":\"1\","
                + "\"roleCTime\":\"1700000000\",\"partyName\":\"\",\"serverId\":\"1\",\"serverName\":\"S1\","
                + "\"diamond\":\"0\",\"custom\":\"\",\"roleState\":\"1\",\"roleFight\":\"120\","
                + "\"roleUTime\":\"1700000600\"}");
        waitUntil("level-up reported", new Callable<Boolean>() {
            public Boolean call() {
                return server.requests("/v1/role/report").size() == 3;
            }
        });

        // The player presses back: the SDK tells the game to quit (SdkEitSuccessCallBack).
        step("back key");
        game.onBackPressed();
        waitForUnity("SdkEitSuccessCallBack");

        // The SDK's own exit dialog: the player chooses to keep playing (-1; exit would answer 0).
        step("openExitView, then cancel");
        QSGameSdk.getInstance().openExitView(game, new ICallback() {
            public void onResult(int code, String msg) {
                step("exit view answered " + code + " " + msg);
            }
        });
        click(waitForDialog(ExitDialog.class).findViewById(ResUtils.getResId(game, "qs_core_btn_cancel", "id")));

        // Later the player logs out (the SDK drops a logout within 1.5 s of a login).
        step("logout");
        idle(1500);
        SdkProxyManager.GetInstance().logout(game, game);
        waitForUnity("LogoutSdkCallBack");
        step("done");
    }

    private static void step(String what) {
        System.out.println("== " + what);
    }

    /** A view of the login screen's fragment shown under tag. */
    private static View view(FragmentActivity login, String tag, String idName) {
        return login.getSupportFragmentManager().findFragmentByTag(tag).getView()
                .findViewById(ResUtils.getResId(login, idName, "id"));
    }
}
