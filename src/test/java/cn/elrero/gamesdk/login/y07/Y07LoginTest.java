/*
 * Exercises the Y07 login pages under Robolectric: account, registration, SMS, guest, the
 * saved-session countdown and the saved-accounts drop-down. It checks the request bodies recorded
 * by server() and the login callbacks logged for Unity. Pages are looked up by fragment tag, so a
 * view can be read from any added page, while shown() checks visibility separately. The statics
 * initDone and lastLogin carry across tests in one JVM: the first game() initialises the SDK,
 * later calls only hand initSdk the new activity, and each login call first sleeps out the SDK's
 * throttle.
 */
package cn.elrero.gamesdk.login.y07;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.core.ui.dialog.PrivacyDialog;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.y07.widget.AutoLoginDialog;
import cn.elrero.gamesdk.login.y07.widget.VerifyCodeEditText;
import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** Unity's login with the init answer's skin 9: the Y07 screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class Y07LoginTest {

    /**
     * Fragment tags that view() and shown() use to find each page, whether visible or not.
     */
    static final String CHOOSE = "Y07ChooseFragment", ACCOUNT = "Y07LauncherFragment",
            MOBILE = "Y07MobileFragment", REGISTER = "Y07RegisterFragment", RECORD = "Y07RecordFragment";

    /**
     * Per-JVM state: whether the SDK was initialised, and the wall-clock time the last login call
     * returned.
     */
    private static boolean initDone;
    private static long lastLogin;

    @After
    public void stopCountdown() {
        TimeDownUtils.cancel();
    }

    @Test
    public void registerNewUserLogsInAtOnce() throws Exception {
        // The taken name is registered from outside the SDK first.
        post("/v1/user/account_register", "y07taken", "pw0000");
        Activity y07 = login(game());
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_account"));
        click(view(y07, ACCOUNT, "qs_y07_ll_register"));
        click(view(y07, REGISTER, "qs_y07_btn_register"));
        // Empty fields are refused with a tip before the name is typed.
        waitForTip("账号或密码不能为空");
        // The icon at the right of the password field switches it to a visible-password input
        // type.
        click(((EventEditText) view(y07, REGISTER, "qs_y07_eet_pwd")).getRightImageView());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EventEditText) view(y07, REGISTER, "qs_y07_eet_pwd")).getEditText().getInputType());

        type(y07, REGISTER, "qs_y07_eet_account", "y07taken");
        type(y07, REGISTER, "qs_y07_eet_pwd", "pw1111");
        click(view(y07, REGISTER, "qs_y07_btn_register"));
        waitForTip("账号已存在");
        // No callback is logged for the refused name.
        assertEquals(0, logins());

        // Only the name is replaced; pw1111 stays in the password field.
        type(y07, REGISTER, "qs_y07_eet_account", "y07new");
        click(view(y07, REGISTER, "qs_y07_btn_register"));
        waitForLogins(1);
        // The register body carries the password, and the account login that follows carries the
        // new name.
        assertEquals("pw1111", last(server().requests("/v1/user/account_register")).getString("upass"));
        assertEquals("y07new", last(server().requests("/v1/user/account_login")).getString("uname"));
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        assertEquals("y07new", saved.userName);
        assertEquals(1, saved.loginType);
        JSONObject payload = new JSONObject(unityPayload("LoginSdkCallBack"));
        assertEquals(saved.openId, payload.getString("sdk_openid"));
        assertTrue(payload.getString("sdk_game_token").startsWith("GT"));
        assertTrue(y07.isFinishing());
    }

    @Test
    public void accountLoginRefusesEmptyFieldsAndWrongPassword() throws Exception {
        post("/v1/user/account_register", "y07acc", "right1");
        Activity y07 = login(game());
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_account"));
        type(y07, ACCOUNT, "qs_y07_eet_account", "y07acc");
        click(view(y07, ACCOUNT, "qs_y07_btn_login"));
        // A name with no password gets the same empty-field tip.
        waitForTip("账号或密码不能为空");

        type(y07, ACCOUNT, "qs_y07_eet_pwd", "wrong1");
        click(view(y07, ACCOUNT, "qs_y07_btn_login"));
        waitForTip("账号或密码错误");
        assertEquals(0, logins());
        assertFalse(y07.isFinishing());

        type(y07, ACCOUNT, "qs_y07_eet_pwd", "right1");
        click(view(y07, ACCOUNT, "qs_y07_btn_login"));
        waitForLogins(1);
        assertEquals("right1", SessionUtils.getInstance().getLocalLastSession().userPwd);
        assertTrue(y07.isFinishing());
    }

    @Test
    public void mobileLoginWithSmsCode() throws Exception {
        Activity y07 = login(game());
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_mobile"));
        // The code button sits inside the VerifyCodeEditText and is kept for the whole test.
        Button codeButton = ((VerifyCodeEditText) view(y07, MOBILE, "qs_y07_vc_sms")).getCodeButton();
        // This number is refused with a tip.
        type(y07, MOBILE, "qs_y07_eet_phone", "2380000000");
        click(codeButton);
        waitForTip("请输入正确的手机号");

        type(y07, MOBILE, "qs_y07_eet_phone", "13800000003");
        click(codeButton);
        waitForTip("验证码已发送");
        // The countdown starts at 59s and loses one second per second of main-looper time, so it
        // reads 58s 1000 ms later.
        assertEquals("59s", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        idle(1000);
        assertEquals("58s", codeButton.getText().toString());

        EditText code = ((VerifyCodeEditText) view(y07, MOBILE, "qs_y07_vc_sms")).getCodeEditText();
        // A wrong code brings the server's tip and no login.
        code.setText("1");
        // On the mobile page, qs_y07_btn_register is the button that sends the phone login.
        click(view(y07, MOBILE, "qs_y07_btn_register"));
        waitForTip("验证码错误");
        assertEquals(0, logins());

        code.setText(server().smsCode("13800000003"));
        click(view(y07, MOBILE, "qs_y07_btn_register"));
        waitForLogins(1);
        JSONObject sent = last(server().requests("/v1/user/phone_login"));
        assertEquals("13800000003", sent.getString("mobile"));
        assertEquals("1", sent.getString("auto_reg"));
        assertEquals(3, SessionUtils.getInstance().getLocalLastSession().loginType);
        assertTrue(y07.isFinishing());
    }

    @Test
    public void codeAnswerAfterLeavingIsDropped() throws Exception {
        Activity game = game();
        // The screen is built through a controller so that it can be destroyed while the code
        // request is pending.
        askLogin(game);
        ActivityController<Y07LoginActivity> kept = Robolectric.buildActivity(Y07LoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        Activity y07 = kept.get();
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_mobile"));
        type(y07, MOBILE, "qs_y07_eet_phone", "13800000009");
        ((VerifyCodeEditText) view(y07, MOBILE, "qs_y07_vc_sms")).getCodeButton().performClick();
        // The player backs out before the answer; the closed screen is destroyed.
        y07.onBackPressed();
        y07.onBackPressed();
        assertTrue(y07.isFinishing());
        kept.pause().stop().destroy();
        // The test passes once the answer has arrived and started the countdown for the destroyed
        // screen without throwing; @After then cancels it.
        waitUntil("code answer", new Callable<Boolean>() {
            public Boolean call() {
                return TimeDownUtils.isRunning;
            }
        });
    }

    @Test
    public void guestNeedsTheAgreementThenSavesItsRecordAndCloses() throws Exception {
        // Guest is clicked before the agreement is ticked: the tip appears and no guest request is
        // sent.
        Activity y07 = login(game());
        click(view(y07, CHOOSE, "qs_y07_ll_guest"));
        waitForTip("请先同意《用户服务协议》");
        assertEquals(0, server().requests("/v1/user/guest").size());

        agree(y07);
        // A refused first attempt leaves the choose page shown; refusedPath is reset before the
        // second click.
        server().refusedPath = "/v1/user/guest";
        click(view(y07, CHOOSE, "qs_y07_ll_guest"));
        waitForTip("服务繁忙");
        server().refusedPath = "";
        assertTrue(shown(y07, CHOOSE));
        click(view(y07, CHOOSE, "qs_y07_ll_guest"));
        waitForLogins(1);
        assertTrue(shown(y07, RECORD));
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        assertEquals(2, saved.loginType);
        // The record page shows the guest name and an 8-character generated password, each after
        // its label.
        assertEquals("账号：" + saved.userName, text(y07, RECORD, "qs_y07_eet_account"));
        assertTrue(text(y07, RECORD, "qs_y07_eet_pwd").matches("密码：\\w{8}"));

        // As on Android 10, the picture goes to the media store.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
        // SDK_INT is Q only while the enter click runs, so the save takes the path for that level.
        // It is set back to VANILLA_ICE_CREAM right after.
        click(view(y07, RECORD, "qs_y07_btn_enter"));
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        // A short idle lets the toast posted by the save appear.
        idle(100);
        assertEquals("账号截图已保存", ShadowToast.getTextOfLatestToast());
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(y07.getContentResolver()).getInsertStatements();
        // There is exactly one insert, into the media store's external images.
        assertEquals(1, inserts.size());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(0).getUri());
        assertTrue(y07.isFinishing());
    }

    @Test
    public void nextStartLogsInByTokenAfterTheCountdownUnlessSwitched() throws Exception {
        Activity game = game();
        // Stores a session for y07auto together with its login token.
        accountLogin(game, "y07auto", "pw2222");
        String token = SessionUtils.getInstance().getLocalLastSession().loginToken;

        Activity y07 = login(game);
        // With a saved session, the login opens the countdown dialog instead of a page.
        AutoLoginDialog dialog = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog shows 2 s, then 1 s after 1000 ms, with no auto_login yet. After the second
        // 1000 ms the saved token is sent and the second login reaches Unity.
        assertEquals("(2s)", dialog.getNumText().getText().toString());
        idle(1000);
        assertEquals("(1s)", dialog.getNumText().getText().toString());
        assertEquals(0, server().requests("/v1/user/auto_login").size());
        idle(1000);
        waitForLogins(2);
        assertEquals(token, last(server().requests("/v1/user/auto_login")).getString("login_token"));
        assertFalse(dialog.isShowing());
        assertTrue(y07.isFinishing());

        // A login elsewhere replaced the token: the server's message and the choose page.
        post("/v1/user/account_login", "y07auto", "pw2222");
        // The stored token is no longer current. Once the countdown's 2 s pass, auto_login is
        // refused, the tip shows, the choose page follows and the login count stays 2.
        y07 = login(game);
        idle(2000);
        waitForTip("登录已失效，请重新登录");
        assertTrue(shown(y07, CHOOSE));
        assertEquals(2, logins());

        y07 = login(game);
        dialog = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        // Switch closes the dialog and shows the choose page. Three seconds later auto_login
        // requests still number 2: the accepted one and the refused one.
        click(dialog.getSwitchButton());
        assertFalse(dialog.isShowing());
        assertTrue(shown(y07, CHOOSE));
        idle(3000);
        assertEquals(2, server().requests("/v1/user/auto_login").size());
    }

    @Test
    public void savedAccountsDropDownFillsAndDeletes() throws Exception {
        Activity game = game();
        // Two password logins; y07two is the newest.
        accountLogin(game, "y07one", "pw1");
        accountLogin(game, "y07two", "pw2");
        Activity y07 = chooseScreen(game);
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_account"));
        // The account page is prefilled with the newest session and its password.
        assertEquals("y07two", text(y07, ACCOUNT, "qs_y07_eet_account"));
        assertEquals("pw2", text(y07, ACCOUNT, "qs_y07_eet_pwd"));
        View arrow = ((EventEditText) view(y07, ACCOUNT, "qs_y07_eet_account")).getRightImageView();
        View list = view(y07, ACCOUNT, "qs_y07_rl_account_list");
        ViewGroup rows = (ViewGroup) view(y07, ACCOUNT, "qs_y07_ll_account_list");
        click(arrow);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, rows.getChildCount()); // two rows and the divider between them
        // Rows sit at indexes 0 and 2, with the divider at 1; newest comes first, so index 2 is
        // y07one. Picking it fills both fields and hides the list.
        click(rows.getChildAt(2));
        assertEquals("y07one", text(y07, ACCOUNT, "qs_y07_eet_account"));
        assertEquals("pw1", text(y07, ACCOUNT, "qs_y07_eet_pwd"));
        assertEquals(View.GONE, list.getVisibility());

        click(arrow);
        // Picking does not log in, so y07two is still first. Its delete icon removes it, leaving
        // one session, and then the arrow and the list both hide.
        click(rows.getChildAt(0).findViewById(ResUtils.getResId(y07, "qs_y07_iv_right", "id")));
        assertEquals(1, SessionUtils.getInstance().getLocalSession().size());
        assertEquals("y07one", SessionUtils.getInstance().getLocalLastSession().userName);
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void forgetPasswordAndAgreementOpenTheirPages() throws Exception {
        Activity y07 = login(game());
        // The agreement link works before the box is ticked.
        click(view(y07, CHOOSE, "qs_y07_tv_agreement"));
        assertEquals(server().url("/page/agreement"), loadedUrl(PrivacyDialog.class));
        // Dismissed so that loadedUrl, which reads the latest dialog, sees the forget page next.
        ShadowDialog.getLatestDialog().dismiss();

        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_account"));
        click(view(y07, ACCOUNT, "qs_y07_tv_forget"));
        assertEquals(server().url("/page/forget"), loadedUrl(ForgetPwdDialog.class));
    }

    @Test
    public void backWalksThePagesAndClosingTheRootSendsNothing() throws Exception {
        Activity y07 = login(game());
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_account"));
        click(view(y07, ACCOUNT, "qs_y07_ll_register"));
        // The return icon pops register back to the account page, and the account page's icon pops
        // it to choose.
        click(view(y07, REGISTER, "qs_y07_iv_return"));
        assertTrue(shown(y07, ACCOUNT));
        assertFalse(shown(y07, REGISTER));
        click(view(y07, ACCOUNT, "qs_y07_iv_return"));
        assertTrue(shown(y07, CHOOSE));

        click(view(y07, CHOOSE, "qs_y07_ll_mobile"));
        type(y07, MOBILE, "qs_y07_eet_phone", "13800000008");
        back(y07);
        assertTrue(shown(y07, CHOOSE));
        click(view(y07, CHOOSE, "qs_y07_ll_mobile"));
        // The phone number typed before is gone when the mobile page opens again.
        assertEquals("", text(y07, MOBILE, "qs_y07_eet_phone"));
        back(y07);
        // The first back returned from the mobile page to choose; the next back finishes the
        // screen.
        assertFalse(y07.isFinishing());
        back(y07);
        assertTrue(y07.isFinishing());
        // Two seconds later there is still no login callback.
        idle(2000);
        assertEquals(0, logins());
    }

    /** The game started; the SDK initialises once per JVM, later tests hand initSdk to the fresh manager. */
    static Activity game() throws Exception {
        // Set before both branches, ahead of any init or initSdk call.
        server().initSkin = 9;
        if (!initDone) {
            initDone = true;
            return initGame();
        }
        Activity game = launchGame();
        SdkProxyManager.GetInstance().initSdk(game, game);
        return game;
    }

    /** Unity's login once the SDK's 1500 ms throttle has passed (project code reads the real clock). */
    static Activity login(Activity game) throws Exception {
        askLogin(game);
        // follow returns the activity the game started for the login.
        return follow(game);
    }

    /** The game's login call, after QSGameSdk's 1.5 s throttle. */
    private static void askLogin(Activity game) throws Exception {
        // Waits until 1600 ms after the previous call ended. Example: that call ended at 5000 ms
        // and it is now 5300 ms, so the sleep is 1300 ms; the first call sleeps 0.
        Thread.sleep(Math.max(0, lastLogin + 1600 - System.currentTimeMillis()));
        SdkProxyManager.GetInstance().login(game, game, "");
        // Stamped after login returns, so the next wait counts from the end of this call.
        lastLogin = System.currentTimeMillis();
    }

    /** A login whose start page is the choose page: a saved session's countdown is switched away. */
    static Activity chooseScreen(Activity game) throws Exception {
        Activity y07 = login(game);
        // Switches only when the latest dialog is a showing AutoLoginDialog, which happens with a
        // saved session; otherwise the choose page is already up.
        if (ShadowDialog.getLatestDialog() instanceof AutoLoginDialog && ShadowDialog.getLatestDialog().isShowing()) {
            click(((AutoLoginDialog) ShadowDialog.getLatestDialog()).getSwitchButton());
        }
        return y07;
    }

    private static void accountLogin(Activity game, String name, String pwd) throws Exception {
        // Registers the account from outside first, then logs in by password and waits for exactly
        // one more callback.
        post("/v1/user/account_register", name, pwd);
        int before = logins();
        Activity y07 = chooseScreen(game);
        agree(y07);
        click(view(y07, CHOOSE, "qs_y07_ll_account"));
        type(y07, ACCOUNT, "qs_y07_eet_account", name);
        type(y07, ACCOUNT, "qs_y07_eet_pwd", pwd);
        click(view(y07, ACCOUNT, "qs_y07_btn_login"));
        waitForLogins(before + 1);
    }

    /** Another device's request straight to the server. */
    private static void post(String path, String uname, String upass) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().url(path)).openConnection();
        c.setDoOutput(true);
        // JSONObject builds the body, so the values are escaped as JSON strings.
        c.getOutputStream().write(new JSONObject().put("uname", uname).put("upass", upass).toString().getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }

    static void agree(Activity y07) {
        click(view(y07, CHOOSE, "qs_y07_iv_check"));
    }

    static void back(Activity y07) {
        y07.onBackPressed();
        // idle(0) runs the work that the back press posted, such as a fragment pop, before pages
        // are checked.
        idle(0);
    }

    static View view(Activity y07, String page, String id) {
        Fragment fragment = ((FragmentActivity) y07).getSupportFragmentManager().findFragmentByTag(page);
        // Finds the fragment by tag whether or not it is visible; a page never added gives null
        // and a NullPointerException here.
        return fragment.getView().findViewById(ResUtils.getResId(y07, id, "id"));
    }

    static boolean shown(Activity y07, String page) {
        Fragment fragment = ((FragmentActivity) y07).getSupportFragmentManager().findFragmentByTag(page);
        // A page that is hidden, popped or never added gives false.
        return fragment != null && fragment.isVisible();
    }

    private static void type(Activity y07, String page, String id, String text) {
        ((EventEditText) view(y07, page, id)).getEditText().setText(text);
    }

    private static String text(Activity y07, String page, String id) {
        EditText edit = ((EventEditText) view(y07, page, id)).getEditText();
        return edit.getText().toString();
    }

    private static JSONObject last(List<JSONObject> requests) {
        // Throws IndexOutOfBoundsException on an empty list, so the path must have been requested
        // at least once.
        return requests.get(requests.size() - 1);
    }

    static int logins() {
        int n = 0;
        for (String line : unity()) {
            if (line.startsWith("App LoginSdkCallBack ")) {
                n++;
            }
        }
        return n;
    }

    static void waitForLogins(final int n) throws Exception {
        waitUntil(n + " logins", new Callable<Boolean>() {
            public Boolean call() {
                // Requires an exact count, so the condition is not met if more logins than
                // expected have arrived.
                return logins() == n;
            }
        });
    }

    private static String tip() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Returns null unless a dialog is showing and holds a content view.
        TextView content = dialog == null || !dialog.isShowing() ? null
                : (TextView) dialog.findViewById(ResUtils.getResId(app(), "qs_core_tv_content", "id"));
        return content == null ? null : content.getText().toString();
    }

    /** Waits for the tips dialog with the message, then closes it with its confirm. */
    static void waitForTip(final String message) throws Exception {
        waitUntil("tip " + message, new Callable<Boolean>() {
            public Boolean call() {
                // Compares the text, so an earlier tip with other words does not end the wait.
                return message.equals(tip());
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(ResUtils.getResId(app(), "qs_core_tv_confirm", "id")));
        // The confirm must close the dialog, so the next waitForTip only sees a new tip.
        assertFalse(dialog.isShowing());
    }

    private static String loadedUrl(Class<? extends Dialog> type) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Does not wait: the dialog must already be the latest one and showing.
        assertTrue(type.isInstance(dialog) && dialog.isShowing());
        WebView web = dialog.findViewById(ResUtils.getResId(app(), "qs_core_webview", "id"));
        return shadowOf(web).getLastLoadedUrl();
    }
}
