/*
 * Drives the WK login screens under Robolectric. Each test starts the game through the SDK proxy,
 * asks for a login and clicks through the fragments of WKLoginActivity, then checks the request
 * bodies that server() recorded and the login callbacks logged for Unity. Two statics are shared
 * by all tests in one JVM: whether the SDK was already initialised, and the wall-clock time of the
 * last login call, so that every login request first waits out the SDK's throttle. The current
 * screen is found as the visible fragment and its views by resource name through ResUtils. Tips
 * are read from the latest dialog and then confirmed, so the next tip can be told apart.
 */
package cn.elrero.gamesdk.login.wk;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.network.SdkJsImpl;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.VerifyCodeEditText;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.core.ui.dialog.PrivacyDialog;
import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.wk.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.wk.fragment.ChooseTypeFragment;
import cn.elrero.gamesdk.login.wk.fragment.LoginQuickFragment;
import cn.elrero.gamesdk.login.wk.fragment.LoginRecordFragment;
import cn.elrero.gamesdk.login.wk.fragment.WKRegisterFragment;
import cn.yyxx.support.ResUtils;

import com.zenrotix.n3d.sdk.SdkProxyManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.Callable;

/** WK skin (init skin 1, the default), one-key off, agreement checkbox shown. */
@RunWith(RobolectricTestRunner.class)
public class WKLoginTest {

    /** The SDK initializes once per process: later tests of this JVM start the game without a new init answer. */
    private static boolean initialized;
    /** QSGameSdk drops a login within 1500 ms of the last one, by the wall clock (not Robolectric's). */
    private static long lastLogin;

    /**
     * Runs after each test to restore refusedPath, so a refusal set by one test cannot make the
     * next test's requests fail.
     */
    @After
    public void answerAgain() throws Exception {
        server().refusedPath = "";
    }

    /**
     * The first call in a JVM runs the full initGame and sets the flag. Later calls only launch a
     * new game activity and hand it to initSdk. Tests call this once and keep the activity for
     * every login they open.
     */
    static Activity startGame() throws Exception {
        if (initialized) {
            Activity game = launchGame();
            SdkProxyManager.GetInstance().initSdk(game, game);
            return game;
        }
        // The flag is set before initGame runs, so it is already true for every later test in this
        // JVM.
        initialized = true;
        return initGame();
    }

    /** The game's login call, after QSGameSdk's 1.5 s throttle. */
    private static void askLogin(Activity game) throws Exception {
        // Sleeps until 1600 ms have passed since the previous call, 100 ms beyond the throttle.
        // Example: last call at 10 000 ms, now 10 400 ms, so it sleeps 1200 ms; if 2 s have
        // already passed, max clamps the sleep to 0. The first call sleeps 0 because lastLogin
        // starts at 0.
        Thread.sleep(Math.max(0, lastLogin + 1600 - System.currentTimeMillis()));
        // Stamped before login runs, so the next wait counts from the moment this request was
        // made.
        lastLogin = System.currentTimeMillis();
        SdkProxyManager.GetInstance().login(game, game, "");
    }

    /**
     * Asks for the login and takes the activity the game started, through follow. It then idles
     * the main looper so the first fragment is committed before screen() looks for it.
     */
    static WKLoginActivity openLogin(Activity game) throws Exception {
        askLogin(game);
        WKLoginActivity login = (WKLoginActivity) follow(game);
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    /** As openLogin, keeping the controller: the test then plays the system destroying the screen. */
    static ActivityController<WKLoginActivity> openKept(Activity game) throws Exception {
        askLogin(game);
        // setup() takes the screen through create, start and resume. The controller it returns
        // lets the test pause, stop and destroy the screen itself later.
        ActivityController<WKLoginActivity> kept = Robolectric.buildActivity(WKLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        View other = view(kept.get(), "qs_wk_tv_other"); // a stored account opens quick login first
        // With no stored account the link is absent, view returns null and the chooser is already
        // up.
        if (other != null) {
            click(other);
        }
        return kept;
    }

    /**
     * Returns the first visible fragment, or null while none is shown, as during the half-second
     * wait before a saved password is replayed.
     */
    static Fragment screen(WKLoginActivity login) {
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T view(WKLoginActivity login, String id) {
        // The id is resolved by name at run time and searched only in the visible fragment's view
        // tree, so a name used on two screens gives the one on top. With no visible fragment this
        // throws NullPointerException.
        return (T) screen(login).getView().findViewById(ResUtils.getResId(login, id, "id"));
    }

    static EditText field(WKLoginActivity login, String id) {
        // Account, password and phone inputs are EventEditText wrappers; their text lives in the
        // inner EditText.
        return ((EventEditText) view(login, id)).getEditText();
    }

    static TextView tipView(String id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Returns null unless the latest dialog is still showing, so a tip already confirmed is
        // not read again.
        return d == null || !d.isShowing() ? null : (TextView) d.findViewById(ResUtils.getResId(app(), id, "id"));
    }

    /** Waits for the tips dialog, reads it and confirms it. */
    static String tip() throws Exception {
        // Polls until a showing dialog holds the content view.
        waitUntil("tip", new Callable<Boolean>() {
            public Boolean call() {
                return tipView("qs_core_tv_content") != null;
            }
        });
        String text = tipView("qs_core_tv_content").getText().toString();
        // Confirming is needed: otherwise the dialog would stay the latest showing one, and the
        // next tip() would at once return its old text.
        click(tipView("qs_core_tv_confirm"));
        return text;
    }

    static void waitClosed(final Activity login) throws Exception {
        waitUntil("login screen closes", new Callable<Boolean>() {
            public Boolean call() {
                // isFinishing turns true as soon as finish() runs, before the activity is
                // destroyed.
                return login.isFinishing();
            }
        });
    }

    static int logins() {
        int n = 0;
        for (String line : unity()) {
            // Counts each login callback Unity received. Tests compare this with a count taken
            // before an action, to see exactly how many logins that action made.
            n += line.startsWith("App LoginSdkCallBack ") ? 1 : 0;
        }
        return n;
    }

    static JSONObject last(String path) throws Exception {
        List<JSONObject> all = server().requests(path);
        // Returns the newest request body recorded for the path; throws IndexOutOfBoundsException
        // if the path was never requested.
        return all.get(all.size() - 1);
    }

    /** Unity got the server's answer and the session was stored first in the list. */
    static Session assertLoggedIn(int loginType) throws Exception {
        // Waits for the callback, then checks that the openid Unity got matches the last saved
        // session and that the game token starts with GT. The login types these tests expect are 1
        // for account or registration, 2 for guest, 3 for phone and 4 for one-key.
        waitForUnity("LoginSdkCallBack");
        JSONObject payload = new JSONObject(unityPayload("LoginSdkCallBack"));
        Session session = SessionUtils.getInstance().getLocalLastSession();
        assertEquals(session.openId, payload.getString("sdk_openid"));
        assertTrue(payload.getString("sdk_game_token").startsWith("GT"));
        assertEquals(loginType, session.loginType);
        return session;
    }

    /** Another device made this account. */
    static void registerElsewhere(String name, String pwd) throws Exception {
        // Posts the register request straight to the server, outside the SDK, so the account
        // exists without any session stored on this device.
        HttpURLConnection c = (HttpURLConnection) new URL(server().url("/v1/user/account_register")).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"uname\":\"" + name + "\",\"upass\":\"" + pwd + "\"}").getBytes("UTF-8"));
        // getResponseCode sends the request; any status other than 200 fails the calling test.
        assertEquals(200, c.getResponseCode());
    }

    /** Chooser: tick the agreement, then pick a way in (qs_wk_ll_account / _mobile / _guest). */
    static void choose(WKLoginActivity login, String way) {
        // The chooser must be the visible screen. The agreement box is ticked before the way is
        // clicked, because unticked account and guest clicks only show the agreement tip.
        assertTrue(screen(login) instanceof ChooseTypeFragment);
        click(view(login, "qs_wk_iv_check"));
        click(view(login, way));
    }

    /**
     * Goes from the chooser to the account page, fills name and password and presses login; the
     * caller waits for the result.
     */
    static void accountLogin(WKLoginActivity login, String name, String pwd) {
        choose(login, "qs_wk_ll_account");
        field(login, "qs_wk_eet_account").setText(name);
        field(login, "qs_wk_eet_pwd").setText(pwd);
        click(view(login, "qs_wk_btn_login"));
    }

    @Test
    public void registerLogsInAtOnce() throws Exception {
        // The taken name exists before the screen opens, so the server refuses the first
        // registration.
        registerElsewhere("wktaken", "secret00");
        WKLoginActivity login = openLogin(startGame());
        choose(login, "qs_wk_ll_account");
        click(view(login, "qs_wk_ll_register"));
        assertTrue(screen(login) instanceof WKRegisterFragment);
        field(login, "qs_wk_eet_account").setText("wktaken");
        field(login, "qs_wk_eet_pwd").setText("secret01");
        click(view(login, "qs_wk_btn_register"));
        assertEquals("账号已存在", tip());
        // The refusal keeps the register page open with its fields, so only the name is changed
        // next and the password secret01 stays.
        assertFalse(login.isFinishing());

        field(login, "qs_wk_eet_account").setText("wknew01");
        click(view(login, "qs_wk_btn_register"));
        waitClosed(login);
        Session session = assertLoggedIn(1);
        // The registration is followed by an account login: the register body carries the new
        // name, and the login body carries the password typed once, secret01.
        assertEquals("wknew01", last("/v1/user/account_register").getString("uname"));
        assertEquals("secret01", last("/v1/user/account_login").getString("upass"));
        assertEquals("wknew01", session.userName);
    }

    @Test
    public void accountLoginNeedsAgreementAndRightPassword() throws Exception {
        registerElsewhere("wkacc01", "right01");
        WKLoginActivity login = openLogin(startGame());
        // Guest requests are counted beforehand, to prove below that the unticked clicks sent
        // none.
        int guests = server().requests("/v1/user/guest").size();
        // The agreement is not ticked: account and guest give the tip and go nowhere.
        click(view(login, "qs_wk_ll_account"));
        assertEquals("请先同意《用户服务协议》", tip());
        click(view(login, "qs_wk_ll_guest"));
        assertEquals("请先同意《用户服务协议》", tip());
        assertTrue(screen(login) instanceof ChooseTypeFragment);
        assertEquals(guests, server().requests("/v1/user/guest").size());

        // Here choose ticks the agreement. The wrong password brings the server's message, and no
        // callback reaches Unity.
        accountLogin(login, "wkacc01", "wrong01");
        assertEquals("账号或密码错误", tip());
        assertFalse(login.isFinishing());
        assertNull(unityPayload("LoginSdkCallBack"));

        // Still on the account page: only the password is replaced before login is pressed again.
        field(login, "qs_wk_eet_pwd").setText("right01");
        click(view(login, "qs_wk_btn_login"));
        waitClosed(login);
        Session session = assertLoggedIn(1);
        assertEquals("wkacc01", session.userName);
        // The saved session keeps the password that was typed.
        assertEquals("right01", session.userPwd);
    }

    @Test
    public void mobileLoginWithSmsCode() throws Exception {
        WKLoginActivity login = openLogin(startGame());
        choose(login, "qs_wk_ll_mobile");
        EditText phone = field(login, "qs_wk_eet_phone");
        VerifyCodeEditText sms = view(login, "qs_wk_vc_sms");
        // SMS send requests are counted beforehand, so the test can show that the refused number
        // sends none.
        int sent = server().requests("/v1/sms/send").size();
        phone.setText("23800138001");
        click(sms.getButton());
        // The first number is refused with a tip, and the count of send requests stays unchanged.
        assertEquals("请输入正确的手机号", tip());
        assertEquals(sent, server().requests("/v1/sms/send").size());

        phone.setText("13800138001");
        click(sms.getButton());
        assertEquals("验证码已发送", tip());
        // The countdown label reads 59s or 58s, depending on whether a second of looper time
        // passed before the check. The button stays disabled while the countdown runs.
        assertTrue(sms.getButton().getText().toString().matches("5[89]s"));
        assertFalse(sms.getButton().isEnabled());
        // After 59 more seconds the countdown has ended: the button shows its label again and is
        // enabled.
        idle(59000);
        assertEquals("获取验证码", sms.getButton().getText().toString());
        assertTrue(sms.getButton().isEnabled());

        // The code is the one the server issued for this number.
        sms.getEditText().setText(server().smsCode("13800138001"));
        click(view(login, "qs_wk_btn_login"));
        waitClosed(login);
        assertEquals("13800138001", assertLoggedIn(3).phoneNum);
        // This phone number was not registered beforehand; the login request carries auto_reg 1.
        assertEquals("1", last("/v1/user/phone_login").getString("auto_reg"));
    }

    @Test
    public void answersAfterTheScreenIsGoneAreDropped() throws Exception {
        // One game activity serves all three login screens of this test.
        Activity game = startGame();
        // The player asks for a code and backs out; the closed screen is destroyed before the answer.
        ActivityController<WKLoginActivity> kept = openKept(game);
        choose(kept.get(), "qs_wk_ll_mobile");
        field(kept.get(), "qs_wk_eet_phone").setText("13800138005");
        // Stops any countdown left from earlier, so that isRunning turning true below can only
        // come from this request's answer.
        TimeDownUtils.cancel();
        ((VerifyCodeEditText) view(kept.get(), "qs_wk_vc_sms")).getButton().performClick();
        // The first back leaves the mobile page for the chooser; the second finishes the screen.
        kept.get().onBackPressed();
        kept.get().onBackPressed();
        assertTrue(kept.get().isFinishing());
        // The screen is destroyed before the send answer arrives. The wait below then needs that
        // answer to start the countdown without anything throwing on the gone screen.
        kept.pause().stop().destroy();
        waitUntil("code answer", new Callable<Boolean>() {
            public Boolean call() {
                return TimeDownUtils.isRunning;
            }
        });
        // Cancelled again so this countdown does not affect the next part.
        TimeDownUtils.cancel();

        // The system destroys the screens while a phone login, then a registration, is answered.
        final int before = logins();
        kept = openKept(game);
        choose(kept.get(), "qs_wk_ll_mobile");
        field(kept.get(), "qs_wk_eet_phone").setText("13800138005");
        ((VerifyCodeEditText) view(kept.get(), "qs_wk_vc_sms")).getEditText().setText(server().smsCode("13800138005"));
        // performClick calls the listener directly, and the screen is destroyed right after the
        // request is made.
        view(kept.get(), "qs_wk_btn_login").performClick();
        kept.pause().stop().destroy();
        // If a session is already stored, openKept leaves quick login through the other-account
        // link, so choose still finds the chooser.
        kept = openKept(game);
        choose(kept.get(), "qs_wk_ll_account");
        click(view(kept.get(), "qs_wk_ll_register"));
        field(kept.get(), "qs_wk_eet_account").setText("wkgone01");
        field(kept.get(), "qs_wk_eet_pwd").setText("secret02");
        view(kept.get(), "qs_wk_btn_register").performClick();
        kept.pause().stop().destroy();
        waitUntil("both logins reach the game", new Callable<Boolean>() {
            public Boolean call() {
                return logins() == before + 2;
            }
        });
        // The registration, made last, leaves its account as the last stored session.
        assertEquals("wkgone01", SessionUtils.getInstance().getLocalLastSession().userName);
    }

    @Test
    public void refusedGuestLoginShowsTheServerMessage() throws Exception {
        WKLoginActivity login = openLogin(startGame());
        // Set after the screen opened, so only the guest request is refused. The tip shows the
        // server's message and the chooser stays.
        server().refusedPath = "/v1/user/guest";
        choose(login, "qs_wk_ll_guest");
        assertEquals("服务繁忙", tip());
        assertFalse(login.isFinishing());
        assertTrue(screen(login) instanceof ChooseTypeFragment);
    }

    @Test
    public void guestWithPasswordSavesTheRecordScreenshot() throws Exception {
        WKLoginActivity login = openLogin(startGame());
        choose(login, "qs_wk_ll_guest");
        // The guest answer arrives asynchronously, so the test waits for the record screen.
        waitUntil("record screen", new Callable<Boolean>() {
            public Boolean call() {
                return screen(login) instanceof LoginRecordFragment;
            }
        });
        Session session = assertLoggedIn(2);
        // The record screen shows the guest name and a generated password of 8 word characters,
        // each after its label.
        assertEquals("账号：" + session.userName, field(login, "qs_wk_eet_account").getText().toString());
        assertTrue(field(login, "qs_wk_eet_pwd").getText().toString().matches("密码：\\w{8}"));

        click(view(login, "qs_wk_btn_enter"));
        // Enter closes the screen at once and saves a screenshot of the account record.
        assertTrue(login.isFinishing());
        // On SDK 35 the picture goes to the media store, not to a file.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(app().getContentResolver()).getInsertStatements().get(0).getUri());
        assertEquals("账号截图已保存", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedAccountsLogInByTokenAndCanBeDeleted() throws Exception {
        // Two accounts are made on the server. Each is logged in once by password, which stores
        // its session and login token.
        registerElsewhere("wkquick1", "pass0001");
        registerElsewhere("wkquick2", "pass0002");
        Activity game = startGame();
        WKLoginActivity login = openLogin(game);
        accountLogin(login, "wkquick1", "pass0001");
        waitClosed(login);
        // The first account's token is kept, to check later that picking this account logs in by
        // token.
        String token1 = SessionUtils.getInstance().getLocalLastSession().loginToken;
        login = openLogin(game);
        // One saved account: shown, no list.
        assertTrue(screen(login) instanceof LoginQuickFragment);
        EventEditText account = view(login, "qs_wk_eet_account");
        assertEquals("wkquick1", account.getEditText().getText().toString());
        // With only one stored session, the drop-down arrow is hidden.
        assertEquals(View.GONE, account.getRightImageView().getVisibility());
        click(view(login, "qs_wk_tv_other"));
        accountLogin(login, "wkquick2", "pass0002");
        waitClosed(login);

        login = openLogin(game);
        account = view(login, "qs_wk_eet_account");
        assertEquals("wkquick2", account.getEditText().getText().toString());
        click(account.getRightImageView());
        ViewGroup list = view(login, "qs_wk_ll_account_list");
        assertEquals(View.VISIBLE, ((View) view(login, "qs_wk_rl_account_list")).getVisibility());
        assertEquals(3, list.getChildCount()); // two entries and a divider
        // Entries sit at indexes 0 and 2, with the divider at 1. The newest, wkquick2, is first,
        // so index 2 picks wkquick1.
        click(list.getChildAt(2));
        assertEquals("wkquick1", account.getEditText().getText().toString());
        int before = logins();
        // Login from the quick screen sends the stored token to auto_login instead of a password.
        click(view(login, "qs_wk_btn_login"));
        waitClosed(login);
        // waitClosed covers only the screen's finish, so the callback count is awaited separately.
        waitUntil("second login", new Callable<Boolean>() {
            public Boolean call() {
                return logins() == before + 1;
            }
        });
        assertEquals(token1, last("/v1/user/auto_login").getString("login_token"));
        assertEquals("wkquick1", SessionUtils.getInstance().getLocalLastSession().userName);

        login = openLogin(game);
        account = view(login, "qs_wk_eet_account");
        click(account.getRightImageView());
        list = view(login, "qs_wk_ll_account_list");
        // wkquick1 is now the newest and comes first, so the delete icon of the entry at index 2
        // removes wkquick2.
        click(list.getChildAt(2).findViewById(ResUtils.getResId(login, "qs_wk_iv_right", "id")));
        assertEquals(1, SessionUtils.getInstance().getLocalSession().size());
        assertEquals("wkquick1", SessionUtils.getInstance().getLocalLastSession().userName);
        // With one session left, the arrow hides again.
        assertEquals(View.GONE, account.getRightImageView().getVisibility());
    }

    @Test
    public void nextStartReplaysTheSavedPasswordAfterHalfASecond() throws Exception {
        registerElsewhere("wkautologin1", "pass0003");
        Activity game = startGame();
        WKLoginActivity login = openLogin(game);
        accountLogin(login, "wkautologin1", "pass0003");
        assertLoggedIn(1);
        // A new process: first login again, with the saved account.
        SdkBackLoginInfo.getInstance().firstLogin = true;
        int before = logins();
        int requests = server().requests("/v1/user/account_login").size();
        login = openLogin(game);
        // No fragment is shown while the replay waits.
        assertNull(screen(login));
        // Half a second of main-looper time starts the replay, and the screen closes without any
        // click.
        idle(500);
        waitClosed(login);
        // Exactly one new account_login request, and it carries the saved password.
        assertEquals(requests + 1, server().requests("/v1/user/account_login").size());
        assertEquals("pass0003", last("/v1/user/account_login").getString("upass"));
        assertEquals(before + 1, logins());
        // The toast shortens the name: wkautologin1 has 12 characters and shows as its first 8
        // followed by three dots.
        assertEquals("wkautolo...", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(ResUtils.getResId(app(), "qs_wk_tv_account", "id"))).getText().toString());
    }

    @Test
    public void forgetPasswordAgreementAndServiceOpenTheirPages() throws Exception {
        WKLoginActivity login = openLogin(startGame());
        // The agreement link works on the chooser without the box being ticked.
        click(view(login, "qs_wk_tv_agreement"));
        assertPage(PrivacyDialog.class, "/page/agreement");
        click(view(login, "qs_wk_iv_service"));
        // A QQ link that no installed app opens starts nothing and leaves the page open.
        WebView service = waitForDialog(ServiceDialog.class).findViewById(ResUtils.getResId(app(), "qs_core_webview", "id"));
        // checkActivities(true) makes startActivity throw when no app resolves the intent. The
        // bridge call below passes only if it copes with that and leaves the service page open.
        shadowOf(app()).checkActivities(true);
        ((SdkJsImpl) shadowOf(service).getJavascriptInterface("jimiJS")).openq0q0("mqqwpa://im/chat?uin=10001");
        // Switched off again, so later activity starts in this test are not checked.
        shadowOf(app()).checkActivities(false);
        assertPage(ServiceDialog.class, "/page/service");
        choose(login, "qs_wk_ll_account");
        // The forget link is on the account page, so choose ticks the agreement and opens that
        // page first.
        click(view(login, "qs_wk_tv_forget"));
        assertPage(ForgetPwdDialog.class, "/page/forget");
        click(view(login, "qs_wk_ll_register"));
        // The protocol link is on the register page, reached from the account page.
        click(view(login, "qs_wk_tv_protocol"));
        assertPage(PrivacyDialog.class, "/page/agreement");
    }

    static void assertPage(Class<? extends Dialog> type, String path) throws Exception {
        // Waits for a dialog of that type and compares its WebView's last loaded URL with the
        // server's page. It then dismisses the dialog before the test's next click.
        Dialog dialog = waitForDialog(type);
        WebView web = dialog.findViewById(ResUtils.getResId(app(), "qs_core_webview", "id"));
        assertEquals(server().url(path), shadowOf(web).getLastLoadedUrl());
        dialog.dismiss();
    }

    @Test
    public void backWalksTheScreensAndClosingSendsNothing() throws Exception {
        WKLoginActivity login = openLogin(startGame());
        // Login requests are counted beforehand, to show that walking back and closing sends none.
        int requests = server().requests("/v1/user/account_login").size();
        choose(login, "qs_wk_ll_account");
        field(login, "qs_wk_eet_account").setText("typed");
        click(view(login, "qs_wk_ll_register"));
        EditText registerName = field(login, "qs_wk_eet_account");
        registerName.setText("typed2");
        click(view(login, "qs_wk_iv_back"));
        assertTrue(screen(login) instanceof AccountLoginFragment);
        // The register page's field is emptied on the way back; this is checked through its
        // EditText kept from before.
        assertEquals("", registerName.getText().toString());
        EditText accountName = field(login, "qs_wk_eet_account");
        login.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper runs the pop, back from the account page shows the chooser, and the
        // account field is emptied too.
        assertTrue(screen(login) instanceof ChooseTypeFragment);
        assertEquals("", accountName.getText().toString());
        click(view(login, "qs_wk_iv_back"));
        // The chooser's back icon finishes the whole login screen.
        assertTrue(login.isFinishing());
        idle(1000);
        // A second later there is no callback and no new login request.
        assertNull(unityPayload("LoginSdkCallBack"));
        assertEquals(requests, server().requests("/v1/user/account_login").size());
    }
}
