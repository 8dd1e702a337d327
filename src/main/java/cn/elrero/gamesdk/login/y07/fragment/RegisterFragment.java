/*
 * Runs the account registration page: an account field, a password field with an eye icon that
 * toggles masking, a back icon and a register button. Both the back icon and the register button
 * share one onClick, which picks the action by the integer tag set in initViews. Registering reads
 * both fields and hands them to loginActivity.loginFlow.registerUser. That call's callback
 * finishes the host activity on code 0 and otherwise shows the returned message in a tips dialog.
 * loginActivity is set in onCreateView only when the host is a Y07LoginActivity, and both the back
 * action and registration go through it.
 */
package cn.elrero.gamesdk.login.y07.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;

/** 注册页面 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private Y07LoginActivity loginActivity;
    private ImageView returnIcon;
    private EventEditText accountInput, passwordInput;
    private Button registerButton;
    /**
     * Drawable ids resolved once in initViews; showIconRes is displayed while the password is
     * masked, hideIconRes while it is readable.
     */
    private int showIconRes, hideIconRes;
    /**
     * Starts false to match the masked input type set in initViews; the eye icon's click handler
     * flips it and keeps icon and input type in step.
     */
    private boolean passwordVisible = false;

    private void initViews(View root) {
        showIconRes = ResUtils.getResId(getActivity(), "qs_y07_show_img", "drawable");
        hideIconRes = ResUtils.getResId(getActivity(), "qs_y07_hide_img", "drawable");

        returnIcon = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_return", "id"));
        // Tag 1000 sends clicks to the back branch of onClick.
        returnIcon.setTag(1000);
        returnIcon.setOnClickListener(this);

        accountInput = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_account", "id"));
        accountInput.getEditText().setHint("请输入账号");

        passwordInput = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_pwd", "id"));
        passwordInput.getEditText().setHint("请输入密码");
        // The password variation is only honoured together with TYPE_CLASS_TEXT, so both flags are
        // combined to mask the characters.
        passwordInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        passwordInput.getRightImageView().setBackgroundResource(showIconRes);
        passwordInput.getRightImageView().setVisibility(View.VISIBLE);
        passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap swaps state: masked goes to visible with the hide icon, visible goes
                // back to masked with the show icon.
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.getRightImageView().setBackgroundResource(showIconRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordVisible = true;
                    passwordInput.getRightImageView().setBackgroundResource(hideIconRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });


        registerButton = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_btn_register", "id"));
        // Tag 1011 sends clicks to register() in onClick.
        registerButton.setTag(1011);
        registerButton.setOnClickListener(this);
    }

    private void register() {
        String account = accountInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        // Both fields must be non-empty; there is no trimming, so an input of a single space
        // passes this check.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password)) {
            loginActivity.loginFlow.registerUser(getActivity(), account, password, new LoginResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    // The result can arrive after the fragment has left its activity, in which
                    // case getActivity is null and the result is dropped.
                    if (getActivity() == null) {
                        return;
                    }
                    // A code of 0 means success; any other code shows msg as given by the
                    // callback.
                    if (code == 0) {    //success
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        DialogUtils.showTipsDialog(getActivity(), msg);
                    }
                }
            });
        } else {
            DialogUtils.showTipsDialog(getActivity(), "账号或密码不能为空");
        }
    }


    @Override
    public void onClick(View view) {
        if (view == null)
            return;
        // Only the two views given integer tags in initViews register this listener, so the
        // unboxing cast sees 1000 or 1011.
        int tag = (int) view.getTag();
        switch (tag) {
            case 1000:  //返回
                loginActivity.onBackPressed();
                break;
            case 1011:  //注册
                register();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // If the host is some other activity, loginActivity stays null.
        if (getActivity() instanceof Y07LoginActivity)
            loginActivity = (Y07LoginActivity) getActivity();

        // Inflating only once keeps the typed text and the passwordVisible state when the view is
        // requested again.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_register", "layout"), container, false);
            initViews(rootView);
        }

        return rootView;
    }
}
