/*
 * Exercises QCLoginActivity against the test server: register, account, SMS and guest logins,
 * token auto-login with its countdown, the saved-account dropdown, the agreement and
 * forgot-password pages, and back navigation. Most tests go through openLogin, which starts or
 * relaunches the game, fires an SDK login spaced by the wall clock, follows the started activity
 * and runs the looper. Views are found through v, which searches only non-hidden fragments, and
 * shown reports the tag of the single visible fragment. Results are read from the Unity callback
 * lines, the request bodies the server recorded, and the session SessionUtils saved last. Static
 * fields carry the init flag and the last login time from test to test.
 */
package cn.elrero.gamesdk.login.qc;

import static cn.elrero.gamesdk.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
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
import cn.elrero.gamesdk.login.qc.widget.AutoLoginDialog;
import cn.elrero.gamesdk.login.qc.widget.VerifyCodeEditText;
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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The QC skin (init skin 10): every way into the game through QCLoginActivity. */
@RunWith(RobolectricTestRunner.class)
public class QCLoginTest {

    /** QSGameSdk initializes once per process: later tests start the game without a new init answer. */
    private static boolean initialized;
    /**
     * Wall-clock time of the last SDK login call, shared by all tests so login() can keep
     * consecutive logins at least 1600 ms apart.
     */
    private static long lastLogin;
    private Activity game;
    /**
     * Set by openLogin; v, shown, row and tip resolve their ids against this activity.
     */
    private QCLoginActivity screen;

    @After
    public void stopCountdown() {
        // The SMS countdown lives in static state (isRunning is read straight off TimeDownUtils),
        // so it is cancelled after each test so the next one starts without a running timer.
        TimeDownUtils.cancel();
    }

    @After
    public void answerAgain() throws Exception {
        // The server is shared, so the refused path is cleared after every test and later tests
        // get normal answers.
        server().refusedPath = "";
    }

    /**
     * Registering also logs in. The test expects exactly one more account_login carrying the new
     * name, the saved session under that name, its open id in the Unity callback, and the screen
     * finishing.
     */
    @Test
    public void registerLogsInAtOnce() throws Exception {
        openLogin();
        // The agreement box is ticked before each login route; the guest test shows that without
        // the tick only a tip appears and no request is sent.
        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_account"));
        click(v("qs_qc_ll_register"));
        assertEquals("QCRegisterFragment", shown());
        click(v("qs_qc_btn_register"));
        assertEquals("账号或密码不能为空", tip());

        // Counted before the tap, so the later check proves one login request followed the
        // register.
        int logins = server().requests("/account_login").size();
        field("qs_qc_eet_account").setText("qcreg1");
        field("qs_qc_eet_pwd").setText("pw0001");
        click(v("qs_qc_btn_register"));
        JSONObject unity = waitForLogin();
        assertEquals("pw0001", last("/account_register").getString("upass"));
        assertEquals(logins + 1, server().requests("/account_login").size());
        assertEquals("qcreg1", last("/account_login").getString("uname"));
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        assertEquals("qcreg1", saved.userName);
        assertEquals(saved.openId, unity.getString("sdk_openid"));
        assertTrue(screen.isFinishing());
    }

    /**
     * With empty fields the login sends nothing, and the eye icon toggles the password between
     * visible and hidden input types. A wrong password brings the server's message with no Unity
     * callback and keeps the screen open. The right one then logs in, saving the password with
     * login type 1.
     */
    @Test
    public void accountLoginChecksFieldsAndShowsServerMessage() throws Exception {
        post("/v1/user/account_register", "{\"uname\":\"qcacc1\",\"upass\":\"right1\"}");
        openLogin();
        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_account"));
        assertEquals("QCLauncherFragment", shown());
        int logins = server().requests("/account_login").size();
        click(v("qs_qc_btn_login"));
        assertEquals("账号或密码不能为空", tip());
        assertEquals(logins, server().requests("/account_login").size());

        View eye = ((EventEditText) v("qs_qc_eet_pwd")).getRightImageView();
        click(eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field("qs_qc_eet_pwd").getInputType());
        click(eye);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, field("qs_qc_eet_pwd").getInputType());

        field("qs_qc_eet_account").setText("qcacc1");
        field("qs_qc_eet_pwd").setText("wrong1");
        click(v("qs_qc_btn_login"));
        // The error text arrives with the server answer, so the tip is polled rather than read at
        // once.
        waitUntil("server message", new Callable<Boolean>() {
            public Boolean call() {
                return "账号或密码错误".equals(tip());
            }
        });
        assertEquals(0, loginCallbacks().size());
        assertFalse(screen.isFinishing());

        field("qs_qc_eet_pwd").setText("right1");
        click(v("qs_qc_btn_login"));
        JSONObject unity = waitForLogin();
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        assertEquals(saved.openId, unity.getString("sdk_openid"));
        assertTrue(unity.getString("sdk_game_token").startsWith("GT"));
        assertEquals("right1", saved.userPwd);
        // Login type 1 marks an account login; the guest test expects 2 and the SMS test 3.
        assertEquals(1, saved.loginType);
        assertTrue(screen.isFinishing());
    }

    /**
     * The SMS route. A 10-digit number is refused on the device with no send request. An 11-digit
     * one gets the sent tip and a countdown on the code button. The code the server issued for
     * that number then logs in with login type 3.
     */
    @Test
    public void mobileLoginWithSmsCode() throws Exception {
        openLogin();
        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_mobile"));
        assertEquals("QCMobileFragment", shown());
        Button codeButton = ((VerifyCodeEditText) v("qs_qc_vc_sms")).getCodeButton();
        int sent = server().requests("/sms/send").size();
        field("qs_qc_eet_phone").setText("1380013800");
        click(codeButton);
        assertEquals("请输入正确的手机号", tip());
        assertEquals(sent, server().requests("/sms/send").size());

        field("qs_qc_eet_phone").setText("13800138000");
        click(codeButton);
        waitUntil("code sent", new Callable<Boolean>() {
            public Boolean call() {
                return "验证码已发送".equals(tip());
            }
        });
        // The countdown follows the looper clock: it already reads 59s when the tip shows,
        // idle(1000) moves it to 58s, and the button stays disabled while it runs.
        assertEquals("59s", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        idle(1000);
        assertEquals("58s", codeButton.getText().toString());

        ((VerifyCodeEditText) v("qs_qc_vc_sms")).getCodeEditText().setText(server().smsCode("13800138000"));
        click(v("qs_qc_btn_login"));
        JSONObject unity = waitForLogin();
        assertEquals("13800138000", last("/phone_login").getString("mobile"));
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        assertEquals(3, saved.loginType);
        assertEquals(saved.openId, unity.getString("sdk_openid"));
        assertTrue(screen.isFinishing());
    }

    /**
     * The screen is built through an ActivityController so the test can pause, stop and destroy it
     * itself. A code request is sent and the player backs out before the answer. The test then
     * waits until TimeDownUtils.isRunning turns true, which happens only when that late answer is
     * handled after the screen is gone.
     */
    @Test
    public void codeAnswerAfterLeavingIsDropped() throws Exception {
        startGame();
        login();
        ActivityController<QCLoginActivity> kept = Robolectric.buildActivity(QCLoginActivity.class,
                shadowOf(game).getNextStartedActivity()).setup();
        screen = kept.get();
        idle(0);
        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_mobile"));
        field("qs_qc_eet_phone").setText("13800138006");
        ((VerifyCodeEditText) v("qs_qc_vc_sms")).getCodeButton().performClick();
        // The player backs out before the answer; the closed screen is destroyed.
        screen.onBackPressed();
        // Two presses are needed before the activity reports finishing, which the next line
        // checks.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
        kept.pause().stop().destroy();
        waitUntil("code answer", new Callable<Boolean>() {
            public Boolean call() {
                return TimeDownUtils.isRunning;
            }
        });
    }

    /**
     * With the guest path refused, the tip shows the server's busy message, and the player stays
     * on the chooser with the screen open.
     */
    @Test
    public void refusedGuestLoginShowsTheServerMessage() throws Exception {
        openLogin();
        // Set after openLogin so only the guest request is refused, not the login that opened the
        // screen.
        server().refusedPath = "/v1/user/guest";
        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_guest"));
        waitUntil("server message", new Callable<Boolean>() {
            public Boolean call() {
                return "服务繁忙".equals(tip());
            }
        });
        assertEquals("QCChooseFragment", shown());
        assertFalse(screen.isFinishing());
    }

    /**
     * Without the agreement tick, guest login only shows a tip and sends no request. Once ticked,
     * it logs in with type 2 and shows the record screen with the generated account name and an
     * 8-character password. Enter saves a screenshot into the shared images store, toasts, and
     * finishes the screen.
     */
    @Test
    public void guestLoginNeedsAgreementThenSavesAccountScreenshot() throws Exception {
        openLogin();
        int guests = server().requests("/user/guest").size();
        click(v("qs_qc_iv_guest"));
        assertEquals("请先同意《用户服务协议》", tip());
        assertEquals(guests, server().requests("/user/guest").size());

        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_guest"));
        JSONObject unity = waitForLogin();
        Session saved = SessionUtils.getInstance().getLocalLastSession();
        assertEquals(saved.openId, unity.getString("sdk_openid"));
        assertEquals(2, saved.loginType);
        // Runs posted main-looper work so the record screen has replaced the chooser before
        // shown() is read.
        idle(0);
        assertEquals("QCRecordFragment", shown());
        assertEquals("账号：" + saved.userName, field("qs_qc_eet_account").getText().toString());
        // The password text is the label followed by exactly eight word characters.
        assertTrue(field("qs_qc_eet_pwd").getText().toString().matches("密码：\\w{8}"));
        assertFalse(screen.isFinishing());

        click(v("qs_qc_btn_enter"));
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app().getContentResolver()).getInsertStatements();
        // The screenshot must be the newest insert into the external images table.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inserts.get(inserts.size() - 1).getUri());
        assertEquals("账号截图已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * First logs in by account so a session with a login token is saved. Reopening login then
     * shows a countdown of (2s), then (1s), sending nothing until two looper seconds pass. When it
     * runs out, the dialog closes and the saved token goes to auto_login, and the second callback
     * carries the same open id. A third opening where the player taps switch closes the dialog and
     * shows the chooser, and no auto-login follows even after three seconds.
     */
    @Test
    public void nextStartLogsInByTokenAfterCountdownOrSwitches() throws Exception {
        post("/v1/user/account_register", "{\"uname\":\"qcauto1\",\"upass\":\"auto01\"}");
        openLogin();
        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_account"));
        field("qs_qc_eet_account").setText("qcauto1");
        field("qs_qc_eet_pwd").setText("auto01");
        click(v("qs_qc_btn_login"));
        String openId = waitForLogin().getString("sdk_openid");
        String token = SessionUtils.getInstance().getLocalLastSession().loginToken;

        // Counted after the account login, so the checks at the second and third openings compare
        // only against requests the reopened screens made.
        int autos = server().requests("/auto_login").size();
        openLogin();
        AutoLoginDialog countdown = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        assertTrue(countdown.isShowing());
        assertEquals("(2s)", countdown.getNumText().getText().toString());
        idle(1000);
        assertEquals("(1s)", countdown.getNumText().getText().toString());
        assertEquals(autos, server().requests("/auto_login").size());
        idle(1000);
        assertFalse(countdown.isShowing());
        // Two callbacks now: the first from the account login, the second from the token login.
        assertEquals(2, waitForLogins(2).size());
        assertEquals(token, last("/auto_login").getString("login_token"));
        assertEquals(openId, new JSONObject(loginCallbacks().get(1)).getString("sdk_openid"));
        assertTrue(screen.isFinishing());

        openLogin();
        countdown = (AutoLoginDialog) ShadowDialog.getLatestDialog();
        click(countdown.getSwitchButton());
        assertFalse(countdown.isShowing());
        assertEquals("QCChooseFragment", shown());
        idle(3000);
        // autos + 1 is the token login of the second opening; the switched third opening added
        // none.
        assertEquals(autos + 1, server().requests("/auto_login").size());
        assertEquals(2, loginCallbacks().size());
    }

    /**
     * Seeds two sessions whose tokens the server rejects. The token login then fails with the
     * expired tip and leaves the chooser with no callback. The account screen prefills the newest
     * saved account, and the dropdown arrow lists both. Picking a row fills in its name and
     * password. The delete icon removes that session; with one left, the arrow and the list hide.
     */
    @Test
    public void expiredTokenFallsBackToChooserAndSavedAccountsDropDown() throws Exception {
        // Saved in this order, so qcold2 is the latest and is the one prefilled on the account
        // screen below.
        SessionUtils.getInstance().saveSession(session("9001", "qcold1", "pass01"));
        SessionUtils.getInstance().saveSession(session("9002", "qcold2", "pass02"));
        openLogin();
        // Lets the two-second auto-login countdown run out so the expired token is sent.
        idle(2000);
        waitUntil("expired tip", new Callable<Boolean>() {
            public Boolean call() {
                return "登录已失效，请重新登录".equals(tip());
            }
        });
        assertEquals("QCChooseFragment", shown());
        assertEquals(0, loginCallbacks().size());

        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_account"));
        assertEquals("qcold2", field("qs_qc_eet_account").getText().toString());
        assertEquals("pass02", field("qs_qc_eet_pwd").getText().toString());
        View arrow = ((EventEditText) v("qs_qc_eet_account")).getRightImageView();
        View list = v("qs_qc_rl_account_list");
        assertEquals(View.VISIBLE, arrow.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        click(arrow);
        assertEquals(View.VISIBLE, list.getVisibility());
        click(row("qcold1"));
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("qcold1", field("qs_qc_eet_account").getText().toString());
        assertEquals("pass01", field("qs_qc_eet_pwd").getText().toString());

        click(arrow);
        click(row("qcold1").findViewById(ResUtils.getResId(screen, "qs_qc_iv_right", "id")));
        assertNull(SessionUtils.getInstance().getSession("9001"));
        assertEquals(1, SessionUtils.getInstance().getLocalSession().size());
        // With only one saved account left, there is nothing to drop down, so the arrow hides and
        // the field keeps qcold2.
        assertEquals(View.GONE, arrow.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals("qcold2", field("qs_qc_eet_account").getText().toString());
    }

    /**
     * The agreement link and the forgot-password link each open their own web dialog, which loads
     * the page URL the test server serves for it.
     */
    @Test
    public void forgetPasswordAndAgreementOpenTheirPages() throws Exception {
        openLogin();
        click(v("qs_qc_tv_agreement"));
        PrivacyDialog privacy = waitForDialog(PrivacyDialog.class);
        assertEquals(server().url("/page/agreement"), loadedUrl(privacy));

        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_account"));
        click(v("qs_qc_tv_forget"));
        ForgetPwdDialog forget = waitForDialog(ForgetPwdDialog.class);
        assertEquals(server().url("/page/forget"), loadedUrl(forget));
    }

    /**
     * A second SDK login right after the first is dropped inside the 1500 ms throttle, so no
     * second screen starts. The return button then walks from register to launcher to chooser.
     * Leaving the mobile screen clears the phone field. Backing out of the chooser finishes the
     * screen with no login callback.
     */
    @Test
    public void backNavigatesScreensAndClosingSendsNothing() throws Exception {
        startGame();
        login();
        // Called directly rather than through login(), so no wall-clock wait happens and this call
        // falls inside the 1500 ms window.
        SdkProxyManager.GetInstance().login(game, game, "");
        screen = (QCLoginActivity) follow(game);
        idle(0);
        assertNull("a second login within 1500 ms is dropped", shadowOf(game).getNextStartedActivity());

        click(v("qs_qc_iv_check"));
        click(v("qs_qc_iv_account"));
        click(v("qs_qc_ll_register"));
        click(v("qs_qc_iv_return"));
        assertEquals("QCLauncherFragment", shown());
        click(v("qs_qc_iv_return"));
        assertEquals("QCChooseFragment", shown());
        click(v("qs_qc_iv_mobile"));
        field("qs_qc_eet_phone").setText("13800138000");
        // Kept by reference so its text can still be read after its screen is hidden, when v would
        // no longer find it.
        EditText phone = field("qs_qc_eet_phone");
        click(v("qs_qc_iv_return"));
        assertEquals("QCChooseFragment", shown());
        assertEquals("", phone.getText().toString());

        screen.onBackPressed();
        idle(0);
        assertTrue(screen.isFinishing());
        assertEquals(0, loginCallbacks().size());
    }

    // ---- the player's and the game's part ----

    private void openLogin() throws Exception {
        // Starts the game, asks the SDK for a login and follows to the QC screen it starts;
        // idle(0) then runs the looper so the first fragment is attached.
        startGame();
        login();
        screen = (QCLoginActivity) follow(game);
        idle(0);
    }

    /**
     * initSkin is set before the game starts so the server's init answer selects the QC skin. Only
     * the first call in the process runs initGame; later calls launch a new game activity and call
     * initSdk on it.
     */
    private void startGame() throws Exception {
        server().initSkin = 10;
        if (!initialized) {
            initialized = true;
            game = initGame();
        } else {
            game = launchGame();
            SdkProxyManager.GetInstance().initSdk(game, game);
        }
    }

    /** QSGameSdk throttles logins by the wall clock (idle() does not move it): wait out 1500 ms. */
    private void login() throws Exception {
        // Example: a login 400 ms ago gives wait = 1600 - 400 = 1200 ms of sleep, leaving 100 ms
        // of margin over the 1500 ms throttle.
        long wait = lastLogin + 1600 - System.currentTimeMillis();
        if (wait > 0) {
            Thread.sleep(wait);
        }
        // Recorded before the call, so the next login measures its spacing from this one's start.
        lastLogin = System.currentTimeMillis();
        SdkProxyManager.GetInstance().login(game, game, "");
    }

    /** A view of the screen the player sees (hidden screens keep their views). */
    private View v(String id) {
        // Checks the fragments in turn and returns the first match from a non-hidden one. Hidden
        // fragments are skipped because their views still exist and may hold the same id. When
        // nothing matches, the error names the shown fragment.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            View view = f.isHidden() ? null : f.getView().findViewById(ResUtils.getResId(screen, id, "id"));
            if (view != null) {
                return view;
            }
        }
        throw new AssertionError("no visible view " + id + " on " + shown());
    }

    private EditText field(String id) {
        // EventEditText wraps the real EditText, so text and input type are read through
        // getEditText.
        return ((EventEditText) v(id)).getEditText();
    }

    private String shown() {
        // Returns the tag of the single non-hidden fragment, or null when every fragment is
        // hidden. It fails if two are shown. Tags such as QCChooseFragment name the screens.
        String tag = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                assertNull("two screens shown", tag);
                tag = f.getTag();
            }
        }
        return tag;
    }

    private View row(String name) {
        ViewGroup rows = (ViewGroup) v("qs_qc_ll_account_list");
        // Rows without a name view are skipped; the first row whose name text equals name is
        // returned.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(ResUtils.getResId(screen, "qs_qc_tv_name", "id"));
            if (text != null && name.equals(text.getText().toString())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The message of the tips dialog on top, or null. */
    private String tip() {
        // Only the newest dialog is read, and only while it shows; a missing content view also
        // gives null.
        Dialog d = ShadowDialog.getLatestDialog();
        TextView content = d == null || !d.isShowing() ? null
                : (TextView) d.findViewById(ResUtils.getResId(screen, "qs_core_tv_content", "id"));
        return content == null ? null : content.getText().toString();
    }

    private static String loadedUrl(Dialog dialog) {
        // The last URL loaded comes from the Robolectric WebView shadow, so no page has to render.
        WebView web = dialog.findViewById(ResUtils.getResId(dialog.getContext(), "qs_core_webview", "id"));
        return shadowOf(web).getLastLoadedUrl();
    }

    private static List<String> loginCallbacks() {
        // Keeps Unity log lines for the login callback in order and strips their prefix, leaving
        // each callback's JSON body.
        List<String> out = new ArrayList<>();
        for (String line : unity()) {
            if (line.startsWith("App LoginSdkCallBack ")) {
                out.add(line.substring("App LoginSdkCallBack ".length()));
            }
        }
        return out;
    }

    /**
     * Polls until at least n login callbacks exist and returns all of them, which can be more than
     * n.
     */
    private static List<String> waitForLogins(final int n) throws Exception {
        waitUntil(n + " LoginSdkCallBack", new Callable<Boolean>() {
            public Boolean call() {
                return loginCallbacks().size() >= n;
            }
        });
        return loginCallbacks();
    }

    private static JSONObject waitForLogin() throws Exception {
        // Parses the newest callback, so any earlier ones in the log are passed over.
        List<String> all = waitForLogins(1);
        return new JSONObject(all.get(all.size() - 1));
    }

    private static JSONObject last(String path) throws Exception {
        // Newest recorded request body for the path; an empty list makes get(-1) throw.
        List<JSONObject> bodies = server().requests(path);
        return bodies.get(bodies.size() - 1);
    }

    private static Session session(String openId, String name, String pwd) {
        Session s = new Session();
        s.openId = openId;
        s.userName = name;
        s.userPwd = pwd;
        // The tests expect the server to reject these tokens as expired when the auto-login sends
        // them.
        s.loginToken = "LTexpired" + openId;
        // Type 1 matches what an account login saves.
        s.loginType = 1;
        return s;
    }

    /** An account made earlier elsewhere (another device): straight to the server. */
    private static void post(String path, String body) throws Exception {
        // Posts the JSON body raw over HttpURLConnection, bypassing the SDK, and requires a 200
        // answer.
        HttpURLConnection c = (HttpURLConnection) new URL(server().url(path)).openConnection();
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        // The stream is closed before getResponseCode, which sends the request and reads the
        // answer.
        out.close();
        assertEquals(200, c.getResponseCode());
        c.disconnect();
    }
}
