/*
 * Collects an account and password and logs in through the hosting WKLoginActivity's loginFlow.
 * onCreateView inflates and wires the layout once and keeps the view for later visits. Every
 * clickable view carries an Integer tag that onClick switches on. Login finishes the activity on
 * code 0 and shows the returned message otherwise. The register row and the forgotten-password
 * dialog take their settings from the static loginConfig.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.ResUtils;

/**
 * 账号登录
 */
public class AccountLoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView only when the host is a WKLoginActivity. doLogin and the register click
     * both dereference it.
     */
    private WKLoginActivity loginActivity;
    private View rootView;
    private EventEditText accountEdit;
    private EventEditText pwdEdit;
    /**
     * Tracks whether the password shows as plain text. It starts false, matching the masked input
     * type set in initViews.
     */
    private boolean pwdVisible;
    private int hidePwdResId;
    private int showPwdResId;
    /**
     * At most one forgotten-password dialog is kept; a new click dismisses the old one first.
     */
    private ForgetPwdDialog forgetPwdDialog = null;

    private void doLogin() {
        // No local checks on length or emptiness are made; the raw text goes straight to
        // loginFlow.
        String username = accountEdit.getEditText().getText().toString();
        String password = pwdEdit.getEditText().getText().toString();
        loginActivity.loginFlow.loginWithAccount(getActivity(), username, password, new LoginResultCallback() {
            @Override
            public void onResult(int code, String content) {
                // The result can arrive after the fragment has left its activity, in which case it
                // is ignored.
                if (getActivity() == null) { return; }
                if (code == 0) {//成功或跳转
                    if (!getActivity().isFinishing()) { getActivity().finish(); }//finish掉所有界面
                } else {
                    DialogUtils.showTipsDialog(getActivity(), content);
                }
            }
        });
    }

    private void initViews(View rootView) {

        showPwdResId = ResUtils.getResId(getActivity(), "qs_wk_show_img", "drawable");

        hidePwdResId = ResUtils.getResId(getActivity(), "qs_wk_hide_img", "drawable");

        ImageView backLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_back", "id"));
        backLayout.setTag(1000);
        backLayout.setOnClickListener(this);

        accountEdit = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_account", "id"));
        accountEdit.getEditText().setHint("请输入账号");

        pwdEdit = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_pwd", "id"));
        pwdEdit.getRightImageView().setBackgroundResource(showPwdResId);
        pwdEdit.getRightImageView().setVisibility(View.VISIBLE);
        pwdEdit.getEditText().setHint("请输入密码6-22位");
        pwdEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Flips between masked and visible password and swaps the icon to match. It then keeps the
        // cursor at the end of the text after the input type changes.
        pwdEdit.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pwdVisible) {//隐藏密码
                    pwdVisible = false;
                    pwdEdit.getRightImageView().setBackgroundResource(showPwdResId);
                    pwdEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {//显示密码
                    pwdVisible = true;
                    pwdEdit.getRightImageView().setBackgroundResource(hidePwdResId);
                    pwdEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
                pwdEdit.getEditText().setSelection(pwdEdit.getEditText().length());
            }
        });

        LinearLayout registerBtn = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_register", "id"));
        registerBtn.setTag(1006);
        registerBtn.setOnClickListener(this);
        // The register entry appears only when isAccountRegOn is exactly 1.
        registerBtn.setVisibility(WKLoginActivity.loginConfig.isAccountRegOn==1?View.VISIBLE:View.GONE);

        TextView forgetView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_forget", "id"));
        forgetView.setTag(1007);
        forgetView.setOnClickListener(this);

        Button loginButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
    }


    /**
     * 清空记录
     */
    public void clearInputs() {
        // Called by the activity's back handling when leaving this screen, so the fields are empty
        // on the next visit.
        accountEdit.getEditText().setText("");
        pwdEdit.getEditText().setText("");
    }

    @Override
    public void onClick(View v) {
        if (v == null) { return; }
        // The cast relies on every view registered in initViews having an Integer tag: 1000 for
        // back, 10010 for login, 1006 for register and 1007 for forgotten password.
        int viewId = (int) v.getTag();
        switch (viewId) {
            case 1000://返回
                getActivity().onBackPressed();//这种方式,保证返回堆栈的有效性
                break;
            case 10010://登录
                doLogin();
                break;
            case 1006://注册
                loginActivity.switchFragment("WKRegisterFragment");
                break;
            case 1007://忘记密码
                if (forgetPwdDialog != null) {
                    forgetPwdDialog.dismiss();
                    forgetPwdDialog = null;
                }
                forgetPwdDialog = new ForgetPwdDialog(getActivity(), WKLoginActivity.loginConfig.forgetPwdUrl);
                forgetPwdDialog.show();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof WKLoginActivity) { loginActivity = (WKLoginActivity) getActivity(); }
        // Inflation is skipped when the fragment is shown again, so typed text and pwdVisible
        // survive; initViews runs once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_account", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
