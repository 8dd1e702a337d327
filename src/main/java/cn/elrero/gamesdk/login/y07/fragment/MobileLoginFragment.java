/*
 * Shows the phone-number login form: the user requests an SMS code, then submits the phone and
 * code to log in or register. requestSmsCode validates the number and asks the server for a code.
 * On success, startCountdown ties the shared TimeDownUtils timer to this fragment, and its ticks
 * reach updateCountdown through a main-looper Handler to label and lock the code button.
 * doRegister repeats the phone checks, requires a code and hands both values to the activity's
 * loginFlow, while buttons route through onClick by Integer view tags.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.elrero.gamesdk.login.y07.widget.VerifyCodeEditText;
import cn.yyxx.support.ResUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MobileLoginFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(getActivity() instanceof Y07LoginActivity){
            loginActivity = (Y07LoginActivity) getActivity();
        }
        // Inflated and wired once per instance; later calls reuse rootView.
        if(rootView == null){
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_mobile", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private Y07LoginActivity loginActivity;
    private View rootView;
    private ImageView returnButton;

    private EventEditText phoneInput;

    private VerifyCodeEditText smsCodeInput;

    private Button registerButton;

    private int showPwdImageRes;

    private int hidePwdImageRes;

    private boolean isCounting = false;

    /**
     * Ticks are posted here with what set to 101 and the remaining seconds boxed in obj, so
     * updateCountdown runs on the main thread whichever thread the timer calls back on.
     */
    private final Handler countdownHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            if ( msg.what == 101 ) {
                updateCountdown((int) msg.obj);
            }
        }
    };

    /**
     * TimeDownUtils holds a single shared timer. If none is running, a 59-second countdown starts;
     * if one is already running, its remaining time is kept and only the callback is replaced, so
     * its ticks now update this fragment's button.
     */
    private void startCountdown() {

        if(!TimeDownUtils.isRunning){
            TimeDownUtils.start(59, new TimeDownUtils.TimeDownCallback() {

                @Override
                public void onTime(int time) {

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = time;
                    countdownHandler.sendMessage(msg);
                }
            });
        }else {

            TimeDownUtils.resetCallback(new TimeDownUtils.TimeDownCallback() {
                @Override
                public void onTime(int time) {

                    Message msg = Message.obtain();
                    msg.what = 101;
                    msg.obj = time;
                    countdownHandler.sendMessage(msg);
                }
            });
        }
    }

    /**
     * Zero or below restores the request label and enables the button. A positive value such as 42
     * shows "42s" and keeps the button disabled, so no second request can be sent.
     */
    private void updateCountdown(int time) {

        if (time <= 0) {
            smsCodeInput.getCodeButton().setText("获取验证码");
            smsCodeInput.getCodeButton().setEnabled(true);
        } else {
            smsCodeInput.getCodeButton().setText(time + "s");
            smsCodeInput.getCodeButton().setEnabled(false);
        }

    }

    private void initViews(View view){

        showPwdImageRes = ResUtils.getResId(getActivity(), "qs_y07_show_img", "drawable");
        hidePwdImageRes = ResUtils.getResId(getActivity(), "qs_y07_hide_img", "drawable");

        // 返回
        returnButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_return", "id"));
        returnButton.setTag(1000);
        returnButton.setOnClickListener(this);

        // 手机号码输入框
        phoneInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_phone", "id"));
        phoneInput.getEditText().setHint("请输入您的手机号码");

        // 验证码输入框
        smsCodeInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_vc_sms", "id"));
        // Tags are 1000 back, 1012 request code and 1011 submit; onClick unboxes them.
        smsCodeInput.getCodeButton().setTag(1012);
        smsCodeInput.getCodeButton().setOnClickListener(this);

        // 注册/登录
        registerButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_btn_register", "id"));
        registerButton.setTag(1011);
        registerButton.setOnClickListener(this);

    }


    /**
     * Returns true unless the whole string is 11 digits starting with 1; for example,
     * "10000000000" passes, while "20000000000" and "1000000000" fail.
     */
    private boolean isPhoneInvalid(String phone) {
        Pattern phonePattern = Pattern.compile("^[1]\\d{10}$");
        Matcher phoneMatcher = phonePattern.matcher(phone);
        return !phoneMatcher.matches();
    }

    /**
     * Checks run in order (length, pattern, then non-empty code), and the first failure shows a
     * tip and stops. Both values then go to loginFlow.loginWithMobile; code 0 closes the activity
     * and any other code shows the message.
     */
    private void doRegister() {
        final String phoneNum = phoneInput.getEditText().getText().toString();
        final String smsCode = smsCodeInput.getCodeEditText().getText().toString();
        if ( phoneNum.length() != 11 ) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isPhoneInvalid(phoneNum)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(smsCode)) {
            DialogUtils.showTipsDialog(getActivity(), "验证码不能为空");
            return;
        }

        loginActivity.loginFlow.loginWithMobile(getActivity(), phoneNum, smsCode, "1", new LoginResultCallback() {
            @Override
            public void onResult(int errorCode, String msg) {
                // Does nothing when the fragment has left its activity before the reply arrives.
                if(getActivity() == null){
                    return;
                }
                if(errorCode == 0){
                    if(!getActivity().isFinishing()){
                        getActivity().finish();
                    }
                    return;
                }
                DialogUtils.showTipsDialog(getActivity(), msg);
            }
        });
    }

    /**
     * Validates the number the same way as doRegister before asking the server for a code.
     */
    private void requestSmsCode() {

        final String phoneNum = phoneInput.getEditText().getText().toString();
        if ( phoneNum.length() != 11 ) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }
        if (isPhoneInvalid(phoneNum)) {
            DialogUtils.showTipsDialog(getActivity(), "请输入正确的手机号");
            return;
        }

        SdkRequest.getInstance().getCaptchaCode(getActivity(), phoneNum, "1",new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo response) {
                // The countdown starts only after the server accepts the request. A rejected
                // request stops any running countdown and resets the button at once.
                if (response.code == 0) {
                    startCountdown();
                } else {
                    if(TimeDownUtils.isRunning){
                        TimeDownUtils.cancel();
                        updateCountdown(0);
                    }
                }
                // The server message is shown on success and failure alike, unless it is empty, the
                // fragment has left its activity or the activity is finishing.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if(TextUtils.isEmpty(response.msg)){
                        return;
                    }
                    DialogUtils.showTipsDialog(getActivity(), response.msg);
                }
            }
        });

    }

    /**
     * Empties the phone field; the code field and the countdown are left as they are.
     */
    public void clearPhone() {
        phoneInput.getEditText().setText("");
    }

    @Override
    public void onClick(View v) {
        // Routes by the Integer tags set in initViews.
        if (v == null) return;
        int id = (int) v.getTag();
        switch (id) {
            case 1000:
                loginActivity.onBackPressed();
                break;
            case 1012:
                requestSmsCode();
                break;
            case 1011:
                doRegister();
                break;
        }
    }
}
