/*
 * Shows the account registration page inside the WK login activity. It inflates a layout that it
 * finds by resource name. A back arrow, a protocol link and a register button all share one click
 * handler, which tells them apart by integer view tags. The user can toggle the password between
 * masked and visible text. On register, the typed account and password go to the host activity's
 * login flow, whose callback either closes the activity or shows the returned message.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.PrivacyDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.ResUtils;

public class WKRegisterFragment extends Fragment implements View.OnClickListener {

    /**
     * Set only when the host activity is a WKLoginActivity; register() reaches the login flow
     * through it, so the fragment is meant to live inside that activity.
     */
    private WKLoginActivity loginActivity;
    private View rootView;

    private EventEditText accountInput; //用户名
    private EventEditText passwordInput; //密码

    /**
     * Both icon ids are found by name in initViews. The show icon is displayed while the password
     * is masked, and the hide icon while it is visible, so the icon names the action a tap will
     * perform.
     */
    private int showIconResId; //密码显示
    private int hideIconResId; //密码隐藏
    /**
     * Starts false, matching the masked input type and show icon that initViews sets; only the
     * right-icon listener flips it.
     */
    private boolean isPasswordShow; //是否正在显示密码

    /**
     * At most one protocol dialog is kept: each tap on the protocol link dismisses the previous
     * one before opening a new one.
     */
    private PrivacyDialog privacyDialog = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (this.getActivity() instanceof WKLoginActivity) {
            loginActivity = (WKLoginActivity) getActivity();
        }

        // The inflated view is cached, so later calls return the same view and initViews runs only
        // once, keeping typed text and the toggle state across view recreation.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_register", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private void initViews(View view) {
        showIconResId = ResUtils.getResId(getActivity(), "qs_wk_show_img", "drawable");
        hideIconResId = ResUtils.getResId(getActivity(), "qs_wk_hide_img", "drawable");
        ImageView ivBack = view.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_back", "id"));
        // The tags 1000, 1008 and 1011 are the keys onClick switches on; a new clickable view
        // wired to this listener needs its own Integer tag and a matching case.
        ivBack.setTag(1000);
        ivBack.setOnClickListener(this);

        accountInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_account", "id"));
        accountInput.getEditText().setHint("请输入账号");

        passwordInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_pwd", "id"));
        passwordInput.getRightImageView().setBackgroundResource(showIconResId);
        passwordInput.getRightImageView().setVisibility(View.VISIBLE);
        passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag, icon and input type together so they never disagree.
                // For example, a masked field becomes visible-password text with the hide icon,
                // and a second tap restores the masked type and the show icon.
                if (isPasswordShow) {
                    isPasswordShow = false;
                    passwordInput.getRightImageView().setBackgroundResource(showIconResId);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    isPasswordShow = true;
                    passwordInput.getRightImageView().setBackgroundResource(hideIconResId);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text; with 8 typed characters the selection is set to 8.
                passwordInput.getEditText().setSelection(passwordInput.getEditText().length());
            }
        });
        passwordInput.getEditText().setHint("请输入密码6-22位");
        // Initial masked type, consistent with isPasswordShow being false and the show icon set
        // above.
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

        TextView tvProtocol = view.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_protocol", "id"));
        tvProtocol.setTag(1008);
        tvProtocol.setOnClickListener(this);
        Button btnRegister = view.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_register", "id"));
        btnRegister.setTag(1011);
        btnRegister.setOnClickListener(this);
    }

    /**
     * Empties both fields. It relies on initViews having assigned them, so it can only be called
     * after onCreateView has run.
     */
    public void clearInputs() {
        accountInput.getEditText().setText("");
        passwordInput.getEditText().setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        // Only the three tagged views use this listener; a tag with no matching case does nothing.
        int tag = (int) v.getTag();
        switch (tag) {

            case 1011: //注册提交
                register();
                break;

            case 1000: //返回登录页面
                // Back is left to the host activity's own back handling rather than managed here.
                getActivity().onBackPressed();
                break;
            case 1008: //点击登录协议
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    privacyDialog = null;
                }
                // The agreement address comes from the static loginConfig on WKLoginActivity,
                // which must be set before this link is tapped.
                privacyDialog = new PrivacyDialog(getActivity(), WKLoginActivity.loginConfig.agreementUrl);
                privacyDialog.show();
                break;
        }
    }

    /**
     * Submits a registration. Inputs are passed exactly as typed, with no
     * local checks. Code 0 closes the host activity; any other code shows the message as a tip.
     */
    private void register() {
        String username = accountInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        loginActivity.loginFlow.registerUser(getActivity(), username, password, new LoginResultCallback() {
            @Override
            public void onResult(int resultCode, String message) {
                // The result can arrive after the fragment has detached, when getActivity()
                // returns null; the result is then ignored instead of touching a missing activity.
                if (getActivity() == null) {
                    return;
                }
                if (resultCode == 0) {
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    DialogUtils.showTipsDialog(getActivity(), message);
                }
            }
        });
    }
}
