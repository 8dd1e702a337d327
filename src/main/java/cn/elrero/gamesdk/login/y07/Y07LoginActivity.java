/*
 * Hosts the Y07 login pages and chooses the first step. If a last session is stored, a countdown
 * dialog offers auto-login until the user switches away; otherwise one-key login is tried when
 * available and enabled; otherwise the login-type choose page is shown. start() passes the config
 * and result callback through static fields that onCreate reads to build the LoginFlow, so start
 * must run before the activity is created. Countdown ticks are posted to a main-looper handler as
 * message 101, and the zero tick posts 102 to run autoLogin. Pages are created lazily by string
 * tag, and back navigation pops the base class's backStack of tags.
 */
package cn.elrero.gamesdk.login.y07;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.ComponentLoginConfig;
import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.internal.IImplCallback;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.BaseLoginActivity;
import cn.elrero.gamesdk.login.LoginFlow;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.OneKeyLoginImpl;
import cn.elrero.gamesdk.login.y07.fragment.AccountLoginFragment;
import cn.elrero.gamesdk.login.y07.fragment.LoginRecordFragment;
import cn.elrero.gamesdk.login.y07.fragment.LoginTypeFragment;
import cn.elrero.gamesdk.login.y07.fragment.MobileLoginFragment;
import cn.elrero.gamesdk.login.y07.fragment.RegisterFragment;
import cn.elrero.gamesdk.login.y07.widget.AutoLoginDialog;
import cn.yyxx.support.AndroidBug5497Workaround;
import cn.yyxx.support.ResUtils;

public class Y07LoginActivity extends BaseLoginActivity {

    /**
     * Non-null only while auto-login is offered; autoLogin and showStartPage dismiss it and set it
     * back to null.
     */
    private AutoLoginDialog countdownDialog = null; //自动登录倒计时
    private Session lastSession;
    /**
     * Set when the user taps the switch button; message 102 checks it so that a tick already
     * queued cannot still log in after the cancel.
     */
    private boolean autoLoginCancelled = false; //自动登录是否被取消
    /**
     * Static, so every instance and every page sees the config from the latest start() call;
     * onCreate, initLayout and showStartPage all read it.
     */
    public static ComponentLoginConfig loginConfig;
    /**
     * Kept only until onCreate hands it to the new LoginFlow; a later start() replaces it.
     */
    private static IImplCallback loginCallback;

    //自定义handler
    private final Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 101: //每秒的任务
                    // The message object is the boxed count from onTime; a tick of 2 shows "(2s)",
                    // and the tick of 0 also posts 102.
                    int value = (int) msg.obj;
                    countdownDialog.getNumText().setText("(" + value + "s)");
                    if (value == 0) {
                        uiHandler.sendEmptyMessage(102);
                    }
                    break;
                case 102: //发起自动登录
                    Logger.d("发起自动登录");
                    if (autoLoginCancelled) {
                        return; //倒计时取消则不执行
                    }
                    // Auto-login is skipped when there is no session or the activity is already
                    // finishing.
                    if (lastSession != null && !isFinishing()) {
                        autoLogin();
                    }
                    break;

                default:
                    break;
            }
        }
    };
    private FrameLayout contentContainer;
    private LoginTypeFragment chooseFragment;
    private AccountLoginFragment launcherFragment;
    private MobileLoginFragment mobileFragment;
    private RegisterFragment registerFragment;
    private LoginRecordFragment recordFragment;

    /**
     * Each call overwrites both static fields before the activity is launched, so the most recent
     * caller's config and callback are the ones used.
     */
    public static void start(Activity activity, ComponentLoginConfig loginConfig, IImplCallback iImplCallback) {
        Y07LoginActivity.loginConfig = loginConfig;
        Y07LoginActivity.loginCallback = iImplCallback;
        activity.startActivity(new Intent(activity, Y07LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onBackPressed() {
        // With zero or one tag on the stack there is no earlier page, so the inherited back
        // handling runs instead.
        if (backStack.isEmpty() || backStack.size() <= 1) {
            super.onBackPressed();
            return;
        }
        // Page-specific cleanup runs before leaving the page: the mobile page clears its phone
        // number and the account page closes its account list.
        String currentTag = backStack.getLast();
        switch (currentTag) {
            case "Y07MobileFragment":
                mobileFragment.clearPhone();
                break;
            case "Y07LauncherFragment":
                launcherFragment.dismissAccountList();
                break;
            default:
                break;
        }

        // Pops the current tag and shows the one below it; for example, with [Y07ChooseFragment,
        // Y07LauncherFragment], the launcher tag is removed and the choose page is shown.
        backStack.removeLast();
        String preFragmentName = backStack.getLast();
        switchFragment(preFragmentName);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login flow and container id must exist before showStartPage, because the pages and
        // autoLogin use them.
        loginFlow = new LoginFlow(loginCallback, loginConfig);
        containerId = ResUtils.getResId(this, "qs_y07_login_container", "id");
        initLayout();
        showStartPage();
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // TimeDownUtils keeps its running state statically. If a countdown is already running,
        // only its callback is replaced so its ticks reach this activity's handler; otherwise a
        // new countdown starts with 2.
        if (!TimeDownUtils.isRunning) {
            TimeDownUtils.start(2, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int sec) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = sec;
                    uiHandler.sendMessage(msg);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int sec) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = sec;
                    uiHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // The countdown and its dialog are closed first so no further ticks arrive while the login
        // request is running.
        if (countdownDialog != null) {
            TimeDownUtils.cancel();
            countdownDialog.dismiss();
            countdownDialog = null;
        }
        // Uses the token and login type of the stored session; the 102 handler only calls this
        // after checking that lastSession is non-null.
        loginFlow.autoLogin(
                this,
                lastSession.loginToken,
                lastSession.loginType,
                new LoginResultCallback() {
                    @Override
                    public void onResult(int resultCode, String message) {
                        // Success needs code 0 and non-empty text. Otherwise the second argument
                        // is shown as the error text, and the choose page is shown.
                        if (resultCode == 0 && !TextUtils.isEmpty(message)) { //登录成功
                            if (!isFinishing()) {
                                finish();
                            }
                        } else {
                            DialogUtils.showTipsDialog(Y07LoginActivity.this, message);
                            switchFragment("Y07ChooseFragment");
                        }
                    }
                });
    }


    /**
     * 一键登录，
     */
    private void startOneKeyLogin() {
        OneKeyLoginImpl.getInstance().invokeOneKeyLogin(this, loginFlow, new LoginResultCallback() {
            @Override
            public void onResult(int resultCode, String message) {
                // A negative code (a failed one-key login) shows its message and the choose page, and
                // leaves one-key login running. Code 1 falls back to the choose page; any other code
                // ends this activity.
                if (resultCode < 0) {
                    DialogUtils.showTipsDialog(Y07LoginActivity.this, message);
                    switchFragment("Y07ChooseFragment");
                    return;
                }
                // Any non-negative code ends one-key login before the page changes or the activity
                // finishes.
                OneKeyLoginImpl.getInstance().cancelOneKeyLogin();
                if (resultCode == 1) {
                    switchFragment("Y07ChooseFragment");
                } else {
                    Y07LoginActivity.this.finish();
                }
            }
        });
    }

    private void initLayout() {
        // In landscape the window pans for the keyboard; in portrait the resize workaround is
        // installed after setContentView instead.
        if (loginConfig.isLand) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(ResUtils.getResId(this, "qs_y07_login", "layout"));
        if (!loginConfig.isLand) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        contentContainer = findViewById(ResUtils.getResId(this, "qs_y07_login_container", "id"));
        // Loaded here, before showStartPage runs, because showStartPage chooses the first step by
        // whether this is null.
        lastSession = SessionUtils.getInstance().getLocalLastSession();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The countdown is shared through static state, so it is cancelled here to stop ticks
        // after destroy. Its dialog is closed with it.
        TimeDownUtils.cancel();
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (contentContainer != null) {
            // On returning to this activity, the container gets a black background.
            contentContainer.setBackgroundColor(Color.BLACK);
        }
    }


    private void showStartPage() {
        // Any earlier countdown dialog is closed so that only one exists at a time.
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }

        if (lastSession != null) {
            countdownDialog = new AutoLoginDialog(this);
            startCountdown();
            // Cancelling sets the flag, stops the countdown and shows the choose page, so a 102
            // message already queued does nothing.
            countdownDialog.getSwitchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countdownDialog.dismiss(); //取消自动登录
                    autoLoginCancelled = true;
                    TimeDownUtils.cancel();
                    switchFragment("Y07ChooseFragment");
                }
            });
            countdownDialog.show();
        } else {
            // One-key login needs both the runtime availability flag and a positive oneKeyLogin
            // value in the config.
            if (OneKeyLoginImpl.getInstance().isAvailable.get() && loginConfig.oneKeyLogin > 0) { //一键登录 开关
                startOneKeyLogin();
            } else {
                switchFragment("Y07ChooseFragment");
            }
        }
    }

    /**
     * Each page is created once and then reused by its tag; an unknown tag leaves fragment null,
     * and nothing is shown.
     */
    @Override
    public void switchFragment(String tag) {
        Fragment fragment = null;
        switch (tag) {
            case "Y07ChooseFragment":
                if (chooseFragment == null) {
                    chooseFragment = new LoginTypeFragment();
                }
                fragment = chooseFragment;
                break;
            case "Y07LauncherFragment":
                if (launcherFragment == null) {
                    launcherFragment = new AccountLoginFragment();
                }
                fragment = launcherFragment;
                break;
            case "Y07MobileFragment":
                if (mobileFragment == null) {
                    mobileFragment = new MobileLoginFragment();
                }
                fragment = mobileFragment;
                break;
            case "Y07RegisterFragment":
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                fragment = registerFragment;
                break;
            case "Y07RecordFragment":
                if (recordFragment == null) {
                    recordFragment = new LoginRecordFragment();
                }
                fragment = recordFragment;
                break;
        }
        if (fragment != null) {
            this.switchFragment(fragment, tag);
        }
    }
}
