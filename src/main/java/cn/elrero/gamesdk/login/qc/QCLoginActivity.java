/*
 * Shows the login screen for the QC style, chooses the first step when it opens, and swaps between
 * login fragments. The static fields set by start are read in onCreate to build the LoginFlow, so
 * start must run before the activity is created. If a last session is saved locally, a countdown
 * dialog is shown. A shared static TimeDownUtils timer posts ticks to the main-thread handler, and
 * at zero the handler runs autoLogin unless the user has cancelled. Otherwise one-key login is
 * tried, or the choose fragment is shown. onBackPressed and switchFragment walk the base class's
 * backStack of fragment tags, and fragments are created lazily and reused.
 */
package cn.elrero.gamesdk.login.qc;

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
import cn.elrero.gamesdk.login.qc.fragment.AccountFragment;
import cn.elrero.gamesdk.login.qc.fragment.AccountRecordFragment;
import cn.elrero.gamesdk.login.qc.fragment.ChooseFragment;
import cn.elrero.gamesdk.login.qc.fragment.MobileLoginFragment;
import cn.elrero.gamesdk.login.qc.fragment.RegisterFragment;
import cn.elrero.gamesdk.login.qc.widget.AutoLoginDialog;
import cn.yyxx.support.AndroidBug5497Workaround;
import cn.yyxx.support.ResUtils;

public class QCLoginActivity extends BaseLoginActivity {
    /**
     * Static so that start can hand the config over before the activity exists; the fragments read
     * it directly through the class.
     */
    public static ComponentLoginConfig loginConfig;
    /**
     * Set by start and passed to the LoginFlow in onCreate; it lives beyond any single activity
     * instance.
     */
    private static IImplCallback callback;

    private ChooseFragment chooseFragment;
    private MobileLoginFragment mobileFragment;
    private AccountFragment accountFragment;
    private RegisterFragment registerFragment;
    private AccountRecordFragment recordFragment;
    private FrameLayout container;
    private Session lastSession;
    /**
     * Non-null only while an auto-login countdown is pending or showing; handler message 101
     * writes the remaining seconds into it.
     */
    private AutoLoginDialog countdownDialog = null;
    /**
     * Set when the user taps the dialog's switch button, so a 102 message still queued after
     * cancelling does not start auto login.
     */
    private boolean autoLoginCancelled = false;

    /**
     * 发起倒计时
     */
    private void startCountdown() {
        // TimeDownUtils keeps static state, so a countdown may still be running from an earlier
        // start; in that case only its callback is swapped to post to this activity's handler
        // instead of starting a second timer.
        if (!TimeDownUtils.isRunning) {
            // Each tick posts message 101 with the remaining seconds, so the dialog text is
            // updated on the main looper whatever thread the timer calls back on.
            TimeDownUtils.start(2, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = time;
                    handler.sendMessage(msg);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = time;
                    handler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * 自动登录
     */
    private void autoLogin() {
        // Stops the timer and closes the dialog first, so no further ticks reach a dismissed
        // dialog while the login request runs.
        if (countdownDialog != null) {
            TimeDownUtils.cancel();
            countdownDialog.dismiss();
            countdownDialog = null;
        }
        this.loginFlow.autoLogin(this, lastSession.loginToken, lastSession.loginType, new LoginResultCallback() {
            @Override
            public void onResult(int loginStatus, String message) {
                // Success needs both status 0 and a non-empty message; any other result shows the
                // message and falls back to the choose screen.
                if (loginStatus == 0 && !TextUtils.isEmpty(message)) {
                    if (!isFinishing()) {
                        finish();
                    }
                } else {
                    DialogUtils.showTipsDialog(QCLoginActivity.this, message);
                    switchFragment("QCChooseFragment");
                }
            }
        });
    }

    /**
     * 一键登录
     */
    private void oneKeyLogin() {
        OneKeyLoginImpl.getInstance().invokeOneKeyLogin(this, loginFlow,
                new LoginResultCallback() {
                    @Override
                    public void onResult(int loginStatus, String message) {
                        // Status 0 or above ends the one-key page: 1 returns to the choose screen
                        // and any other non-negative status finishes the activity. A negative
                        // status shows the error and also returns to the choose screen.
                        if (loginStatus >= 0) {
                            OneKeyLoginImpl.getInstance().cancelOneKeyLogin();
                            if (loginStatus == 1) {
                                switchFragment("QCChooseFragment");
                            } else {
                                finish();
                            }
                        } else {
                            DialogUtils.showTipsDialog(QCLoginActivity.this, message);
                            switchFragment("QCChooseFragment");
                        }
                    }
                });
    }

    // 101: 倒计时刷新, 102: 倒计时结束后发起自动登录
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 101:
                    int time = (int) msg.obj;
                    countdownDialog.getNumText().setText("(" + time + "s)");
                    // When the tick reaches 0, a 102 message is queued. With the timer started at
                    // 2, the dialog shows "(2s)", "(1s)", "(0s)" and then auto login starts.
                    if (time == 0) {
                        handler.sendEmptyMessage(102);
                    }
                    break;
                case 102:
                    Logger.d("发起自动登录");
                    if (autoLoginCancelled) {
                        return;
                    }
                    // Re-checks the session and the finishing state because the 102 message can
                    // arrive after the activity has begun closing.
                    if (lastSession != null && !QCLoginActivity.this.isFinishing()) {
                        autoLogin();
                    }
                    break;
            }
        }
    };

    private void initView() {
        // Landscape uses adjust-pan for the keyboard. Portrait instead applies
        // AndroidBug5497Workaround after setContentView, so that the inflated layout is there to
        // resize.
        if (loginConfig.isLand) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
        setContentView(ResUtils.getResId(this, "qs_qc_login", "layout"));
        if (!loginConfig.isLand) {
            AndroidBug5497Workaround.assistActivity(this);
        }
        container = findViewById(ResUtils.getResId(this, "qs_qc_login_container", "id"));
        // Read once here; checkAutoLogin and message 102 both depend on this value to decide
        // whether auto login applies.
        lastSession = SessionUtils.getInstance().getLocalLastSession();
    }

    private void checkAutoLogin() {
        // Drops any dialog left from an earlier check, so only one countdown dialog is ever
        // tracked.
        if (countdownDialog != null) {
            countdownDialog.dismiss();
            countdownDialog = null;
        }
        if (lastSession != null) {
            countdownDialog = new AutoLoginDialog(this);
            startCountdown();
            countdownDialog.getSwitchButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    countdownDialog.dismiss();
                    autoLoginCancelled = true;
                    TimeDownUtils.cancel();
                    switchFragment("QCChooseFragment");
                }
            });
            countdownDialog.show();
        } else {
            // Without a saved session, one-key login is used only when the provider reports it is
            // available and the config enables it with a value above 0.
            if (OneKeyLoginImpl.getInstance().isAvailable.get() && loginConfig.oneKeyLogin > 0) {
                oneKeyLogin();
            } else {
                switchFragment("QCChooseFragment");
            }
        }
    }

    public static void start(Activity context, ComponentLoginConfig config, IImplCallback callback) {
        QCLoginActivity.loginConfig = config;
        QCLoginActivity.callback = callback;
        // NEW_TASK lets the caller start this screen from any Activity context; the config and
        // callback travel in static fields, not in the Intent.
        context.startActivity(new Intent(context, QCLoginActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    public void onBackPressed() {
        // With one tag or none left there is nowhere to go back to, so the default behaviour runs.
        if (backStack.isEmpty() || backStack.size() <= 1) {
            super.onBackPressed();
            return;
        }
        // The top tag decides what to clear before leaving: the account dropdown is closed and the
        // mobile number is cleared. For example, [QCChooseFragment, QCMobileFragment] clears the
        // phone, pops QCMobileFragment and switches to QCChooseFragment.
        String name = backStack.getLast();
        switch (name) {
            case "QCLauncherFragment":
                accountFragment.dismissAccountList();
                break;
            case "QCMobileFragment":
                mobileFragment.clearPhone();
                break;
        }
        backStack.removeLast();
        switchFragment(backStack.getLast());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loginFlow and containerId are set before initView and checkAutoLogin, because
        // checkAutoLogin may switch fragments or start a login straight away.
        loginFlow = new LoginFlow(QCLoginActivity.callback, loginConfig);
        containerId = ResUtils.getResId(this, "qs_qc_login_container", "id");
        initView();
        checkAutoLogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared static timer, so it no longer posts ticks to this destroyed activity's
        // handler.
        TimeDownUtils.cancel();
        if (countdownDialog != null) {
            countdownDialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (container != null) {
            container.setBackgroundColor(Color.BLACK);
        }
    }

    @Override
    public void switchFragment(String fragmentTag) {
        Fragment to = null;
        // Each tag maps to one fragment that is created on first use and reused afterwards, so a
        // fragment keeps its view and state across switches. An unknown tag returns without
        // switching.
        switch (fragmentTag) {
            case "QCChooseFragment":
                if (chooseFragment == null) {
                    chooseFragment = new ChooseFragment();
                }
                to = chooseFragment;
                break;
            case "QCLauncherFragment":
                if (accountFragment == null) {
                    accountFragment = new AccountFragment();
                }
                to = accountFragment;
                break;
            case "QCMobileFragment":
                if (mobileFragment == null) {
                    mobileFragment = new MobileLoginFragment();
                }
                to = mobileFragment;
                break;
            case "QCRecordFragment":
                if (recordFragment == null) {
                    recordFragment = new AccountRecordFragment();
                }
                to = recordFragment;
                break;
            case "QCRegisterFragment":
                if (registerFragment == null) {
                    registerFragment = new RegisterFragment();
                }
                to = registerFragment;
                break;
            default:
                return;
        }
        switchFragment(to, fragmentTag);
    }
}
