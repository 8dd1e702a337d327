/*
 * Collects an account name and password and registers them through activity.loginFlow. initViews
 * wires the back and register buttons to onClick by integer tags. It also adds an eye icon to the
 * password field that flips between masked and plain text. register rejects empty input with a
 * tip, and a zero result code from registerUser finishes the hosting activity.
 */
package cn.elrero.gamesdk.login.qc.fragment;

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
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.yyxx.support.ResUtils;

/**
 * 注册账号
 */
public class RegisterFragment extends Fragment implements View.OnClickListener {

    private QCLoginActivity activity;
    private View rootView;

    private ImageView backButton;
    private EventEditText accountEdit;
    private EventEditText passwordEdit;
    private Button registerButton;

    private int showIconResId;
    private int hideIconResId;
    /**
     * Tracks whether the password is shown as plain text. It starts false to match the masked
     * input type set in initViews.
     */
    private boolean passwordVisible = false;

    private void register() {
        String account = accountEdit.getEditText().getText().toString();
        String password = passwordEdit.getEditText().getText().toString();
        // Only emptiness is checked here. Any length or character rules are left to
        // registerUser.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            DialogUtils.showTipsDialog(getActivity(), "\u8d26\u53f7\u6216\u5bc6\u7801\u4e0d\u80fd\u4e3a\u7a7a");
            return;
        }
        activity.loginFlow.registerUser(getActivity(), account, password, new LoginResultCallback() {
            @Override
            public void onResult(int code, String message) {
                // The callback can run after the fragment is detached; with no activity left, the
                // result is ignored.
                if (getActivity() == null) {
                    return;
                }
                // Code 0 closes the activity; any other code shows the message from registerUser.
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

    private void initViews(View view) {
        showIconResId = ResUtils.getResId(getActivity(), "qs_qc_show_img", "drawable");
        hideIconResId = ResUtils.getResId(getActivity(), "qs_qc_hide_img", "drawable");
        backButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_return", "id"));
        backButton.setTag(1000);
        backButton.setOnClickListener(this);

        accountEdit = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_account", "id"));
        accountEdit.getEditText().setHint("\u8bf7\u8f93\u5165\u8d26\u53f7");

        passwordEdit = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_pwd", "id"));
        passwordEdit.getEditText().setHint("\u8bf7\u8f93\u5165\u5bc6\u7801");
        // The field starts masked and shows the show icon; the click handler below keeps the icon
        // and the input type in step.
        passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.getRightImageView().setImageResource(showIconResId);
        passwordEdit.getRightImageView().setVisibility(View.VISIBLE);
        passwordEdit.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each click flips the flag. When hidden, the text becomes visible and the hide
                // icon appears; when visible, the text is masked again and the show icon returns.
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordEdit.getRightImageView().setImageResource(hideIconResId);
                    passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    passwordEdit.getRightImageView().setImageResource(showIconResId);
                    passwordEdit.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        registerButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_register", "id"));
        // Tags 1000 and 1011 are the keys onClick switches on, so a tag changed here must also be
        // changed there.
        registerButton.setTag(1011);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // The cast assumes an Integer tag, as set in initViews; tags not listed in the switch are
        // ignored.
        int tag = (int) v.getTag();
        switch (tag) {
            case 1000:
                activity.onBackPressed();
                break;
            case 1011:
                register();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity, used by back and register, is set only when the host is a QCLoginActivity.
        if (getActivity() instanceof QCLoginActivity) {
            activity = (QCLoginActivity) getActivity();
        }
        // The view is inflated and wired once; later calls return the cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_register", "layout"), container,
                    false);
            initViews(rootView);
        }
        return rootView;
    }
}
