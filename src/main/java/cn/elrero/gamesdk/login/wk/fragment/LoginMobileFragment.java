/*
 * Handles phone-number login with an SMS code. initViews ties the back arrow, the code button and
 * the login button to onClick through integer view tags, and onClick passes each tap on to
 * requestSmsCode or submitLogin. Both actions check the number the same way before any request is
 * made. Login goes through the host activity's loginFlow, which is why onCreateView keeps a
 * reference to the WKLoginActivity. After a code is sent, a TimeDownUtils countdown posts each
 * remaining second to a main-looper Handler, and showCountdown keeps the code button locked until
 * the count reaches zero.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.VerifyCodeEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.TimeDownUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机号登录
 ***/
public class LoginMobileFragment extends Fragment implements View.OnClickListener {
    private EventEditText phoneInput;
    private VerifyCodeEditText smsInput;
    private View rootView;
    private WKLoginActivity loginActivity;

    /**
     * Countdown callbacks arrive as messages with what 101 and the seconds left in obj. They are
     * handled here on the main looper so the button is changed on the UI thread, and any other
     * message code is ignored.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 101) {
                showCountdown((int) msg.obj);
            }
        }
    };

    /**
     * Starts a 59-second countdown when none is running. When TimeDownUtils.isRunning is already
     * set, the existing count is kept and only given a new callback that posts to this fragment's
     * handler, so only one countdown runs at a time.
     */
    private void startCountdown() {
        if (!TimeDownUtils.isRunning) {
            TimeDownUtils.start(59, new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int timeDown) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = timeDown;
                    handler.sendMessage(message);
                }
            });
        } else {
            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int timeDown) {
                    Message message = Message.obtain();
                    message.what = 101;
                    message.obj = timeDown;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Zero or below restores the "获取验证码" label and re-enables the button so a new code can be
     * requested. Any positive value, such as 42, shows "42s" and keeps the button disabled.
     */
    private void showCountdown(int timeDown) {
        if (timeDown <= 0) {
            smsInput.getButton().setText("获取验证码");
            smsInput.getButton().setEnabled(true);
        } else {
            smsInput.getButton().setText(timeDown + "s");
            smsInput.getButton().setEnabled(false);
        }
    }

    private void initViews(View rootView) {
        // Each view is found by a resource name resolved at runtime through ResUtils. The tags
        // 1000, 1012 and 10010 set below are the keys onClick switches on, so changing one means
        // changing both places.
        ImageView backView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_back", "id"));
        backView.setTag(1000);
        backView.setOnClickListener(this);
        TextView titleView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_title", "id"));
        titleView.setText(AppUtils.getAppName(getActivity()));
        phoneInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_phone", "id"));
        phoneInput.getLeftImageView().setBackgroundResource(ResUtils.getResId(getActivity(), "qs_wk_mobile_img", "drawable"));
        phoneInput.getLeftImageView().setVisibility(View.VISIBLE);
        phoneInput.getEditText().setHint("请输入手机号码");
        phoneInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        smsInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_vc_sms", "id"));
        smsInput.getEditText().setInputType(InputType.TYPE_CLASS_NUMBER);
        smsInput.getButton().setTag(1012);
        smsInput.getButton().setOnClickListener(this);
        Button loginButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
    }

    private boolean isPhoneInvalid(String phoneNum) {
        // Accepts exactly a 1 followed by ten digits, and the result is negated. A string of 1
        // plus ten more digits matches and returns false, while 23456789012 or any ten-digit
        // string fails to match and returns true.
        Pattern pattern = Pattern.compile("^[1]\\d{10}$"); // 手机号正则表达式：有效数字11位，以1开头
        Matcher matcher = pattern.matcher(phoneNum);
        return !matcher.matches();
    }

    /**
     * Reads both inputs and stops at the first failed check, showing a tips dialog; only then is
     * loginWithMobile called. loginActivity is set only in onCreateView, so the host has to be a
     * WKLoginActivity.
     */
    private void submitLogin() {
        String phoneNum = phoneInput.getEditText().getText().toString();
        String smsCode = smsInput.getEditText().getText().toString();
        // An empty value, or one that is not exactly 11 characters long, is rejected before the
        // pattern check; both failures show the same tip.
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isPhoneInvalid(phoneNum)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入验证码");
            return;
        }

        loginActivity.loginFlow.loginWithMobile(getActivity(), phoneNum, smsCode, "1", new LoginResultCallback() {
            @Override
            public void onResult(int code, String msg) {
                // The result comes back asynchronously, so the fragment may already be detached,
                // and without an activity there is nothing to show or finish.
                if (getActivity() == null) {
                    return;
                }
                // Code 0 counts as success: the login tip is toasted and the hosting activity is
                // closed. Any other code shows the returned message and leaves the form as it is.
                if (code == 0) {
                    loginActivity.toastLoginTips(msg);
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    DialogUtils.showTipsDialog(getActivity(), msg);
                }
            }
        });
    }

    /**
     * 请求短信验证码
     ***/
    private void requestSmsCode() {
        // Uses the same number checks as submitLogin; no code has to be entered yet.
        String phoneNum = phoneInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isPhoneInvalid(phoneNum)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        SdkRequest.getInstance().getCaptchaCode(getActivity(), phoneNum, "1", new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // On success the countdown is started, or reattached if one is already running. On
                // failure a running countdown is stopped and the button is reset through
                // showCountdown(0), so the user can ask again at once.
                if (resultInfo.code == 0) {
                    startCountdown();
                } else {
                    if (TimeDownUtils.isRunning) {
                        TimeDownUtils.cancel();
                        showCountdown(0);
                    }
                }
                // The countdown step above runs even when the activity is gone; only the dialog
                // needs a live, non-finishing activity. A non-empty message is shown whether the
                // request succeeded or not.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (!TextUtils.isEmpty(resultInfo.msg)) {
                    DialogUtils.showTipsDialog(getActivity(), resultInfo.msg);
                }
            }
        });
    }

    /**
     * 输入框清空
     ***/
    public void clearInputs() {
        // Public so the host can wipe both fields; the countdown and the state of its button are
        // left as they are.
        phoneInput.getEditText().setText("");
        smsInput.getEditText().setText("");
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        // Tags are the integers set in initViews, and any other tag does nothing.
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            case 10010:
                submitLogin();
                break;
            case 1012:
                requestSmsCode();
                break;
            case 1000:
                getActivity().onBackPressed();
                break;
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // loginActivity stays null when the fragment is hosted by any other activity type.
        if (getActivity() instanceof WKLoginActivity) {
            loginActivity = (WKLoginActivity) getActivity();
        }
        // The inflated view is kept in rootView and returned on later calls, so initViews runs
        // once per fragment instance and the same input views are reused.
        if (null == rootView) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_mobile", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
