/*
 * Runs phone-number login: the user enters a number, asks for an SMS code and then logs in with
 * the number and code. Clicks from the back, code and login buttons all reach onClick, which picks
 * the action from each view's integer tag. requestCaptcha and login both check the number first. A
 * successful code request starts the static TimeDownUtils from 59, and its ticks go through
 * countdownHandler to showCountdown, which relabels and locks the code button. Login goes to
 * activity.loginFlow, and a zero result code finishes the hosting activity.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.elrero.gamesdk.login.qc.widget.VerifyCodeEditText;
import cn.yyxx.support.ResUtils;

import java.util.regex.Pattern;

/**
 * 手机号码登录
 */
public class MobileLoginFragment extends Fragment implements View.OnClickListener {

    private QCLoginActivity activity;
    private View rootView;

    private ImageView backButton;
    private EventEditText phoneEdit;
    private VerifyCodeEditText verifyCodeEdit;
    private Button loginButton;

    private int showIconResId;
    private int hideIconResId;
    private boolean enabled = false;

    /**
     * TimeDownUtils keeps its state statically, so a countdown can still be running from an
     * earlier request. In that case only a new callback is passed to it, rather than a second
     * countdown being started. Both callbacks wrap each tick in a message with what 101.
     */
    private void startCountdown() {
        if (!TimeDownUtils.isRunning) {
            TimeDownUtils.start(59, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    // Message.obtain reuses a pooled message. obj carries the remaining seconds
                    // boxed as an Integer, which handleMessage unboxes.
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = time;
                    countdownHandler.sendMessage(message);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = time;
                    countdownHandler.sendMessage(message);
                }
            });
        }
    }

    /**
     * For time 42 the button reads "42s" and stays disabled. At 0 or below it gets its default
     * label back and is enabled again, so a new code can be requested.
     */
    private void showCountdown(int time) {
        if (time <= 0) {
            verifyCodeEdit.getCodeButton().setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
            verifyCodeEdit.getCodeButton().setEnabled(true);
        } else {
            verifyCodeEdit.getCodeButton().setText(time + "s");
            verifyCodeEdit.getCodeButton().setEnabled(false);
        }
    }

    /**
     * Bound to the main looper, so showCountdown touches the button on the main thread whatever
     * thread delivers onTime. Messages with any other what value are ignored.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case 101:
                    showCountdown((int) msg.obj);
                    break;
            }
        }
    };

    private void initViews(View view) {
        showIconResId = ResUtils.getResId(getActivity(), "qs_qc_show_img", "drawable");
        hideIconResId = ResUtils.getResId(getActivity(), "qs_qc_hide_img", "drawable");
        backButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_return", "id"));
        // The tags 1000, 1012 and 10010 set here are the keys onClick switches on; a tag changed
        // here must also be changed there.
        backButton.setTag(1000);
        backButton.setOnClickListener(this);

        phoneEdit = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_phone", "id"));
        phoneEdit.getEditText().setHint("\u8bf7\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7\u7801");

        verifyCodeEdit = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_vc_sms", "id"));
        verifyCodeEdit.getCodeButton().setTag(1012);
        verifyCodeEdit.getCodeButton().setOnClickListener(this);

        loginButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
    }

    private boolean isPhoneInvalid(String phone) {
        // Matches exactly 11 digits starting with 1: "13800000000" passes, while "23800000000" and
        // "1380000000" fail.
        return !Pattern.compile("^[1]\\d{10}$").matcher(phone).matches();
    }

    private void login() {
        String phone = phoneEdit.getEditText().getText().toString();
        String code = verifyCodeEdit.getCodeEditText().getText().toString();
        // The length test and the pattern show the same tip, so the user sees one message for
        // either failure.
        if (phone.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return;
        }
        if (isPhoneInvalid(phone)) {
            DialogUtils.showTipsDialog(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return;
        }
        if (TextUtils.isEmpty(code)) {
            DialogUtils.showTipsDialog(getActivity(), "\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        // "1" is passed as a fixed argument, the same value requestCaptcha sends with the code
        // request.
        activity.loginFlow.loginWithMobile(getActivity(), phone, code, "1", new LoginResultCallback() {
            @Override
            public void onResult(int code, String message) {
                // The result can arrive after the fragment has been detached. getActivity is then
                // null and the result is dropped.
                if (getActivity() == null) {
                    return;
                }
                // Code 0 is treated as success and closes the login activity; any other code shows
                // the returned message.
                if (code == 0) {
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    DialogUtils.showTipsDialog(getActivity(), message);
                }
            }
        });
    }

    private void requestCaptcha() {
        String phone = phoneEdit.getEditText().getText().toString();
        if (phone.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return;
        }
        if (isPhoneInvalid(phone)) {
            DialogUtils.showTipsDialog(getActivity(), "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7");
            return;
        }
        SdkRequest.getInstance().getCaptchaCode(getActivity(), phone, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo info) {
                // A failed request stops a running countdown and resets the button at once, so the
                // user can ask again without waiting.
                if (info.code == 0) {
                    startCountdown();
                } else {
                    if (TimeDownUtils.isRunning) {
                        TimeDownUtils.cancel();
                        showCountdown(0);
                    }
                }
                // The server message is shown after success and after failure alike, but only
                // while the activity is alive and the message is not empty.
                if (getActivity() != null && !getActivity().isFinishing() && !TextUtils.isEmpty(info.msg)) {
                    DialogUtils.showTipsDialog(getActivity(), info.msg);
                }
            }
        });
    }

    public void clearPhone() {
        phoneEdit.getEditText().setText("");
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        // The cast assumes every view sent here carries an Integer tag, as initViews sets. A tag
        // not listed in the switch does nothing.
        int tag = (int) view.getTag();
        switch (tag) {
            case 1000:
                activity.onBackPressed();
                break;
            case 1012:
                requestCaptcha();
                break;
            case 10010:
                login();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity, used for back and login, is set only when the host is a QCLoginActivity.
        if (getActivity() instanceof QCLoginActivity) {
            activity = (QCLoginActivity) getActivity();
        }
        // The inflated view is cached, so a repeated onCreateView returns it without inflating or
        // wiring the listeners again.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_mobile", "layout"), container,
                    false);
            initViews(rootView);
        }
        return rootView;
    }
}
