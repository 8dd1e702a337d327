/*
 * Account and password login page inside QCLoginActivity. On first view creation it wires the
 * inputs and fills them from saved sessions of login type 1. When there is more than one such
 * session, it builds a dropdown list from which an entry can be picked to fill the fields or
 * removed. Clickable views carry Integer tags that onClick switches on to go back, log in,
 * register or open the forgot-password dialog. Login goes through the host's loginFlow, and
 * success finishes the host activity.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.Session;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.ui.dialog.ForgetPwdDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.yyxx.support.ResUtils;

import java.util.ArrayList;

public class AccountFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView backButton;
    private TextView forgetView;
    private LinearLayout registerLayout;
    private EventEditText accountInput, passwordInput;
    private ScrollView accountListScroll;
    private Button loginButton;

    private RelativeLayout accountListLayout;
    private LinearLayout accountListContainer;
    private LayoutInflater inflater;
    /**
     * Filtered saved sessions backing the dropdown. loadSavedSessions only appends to it, so it
     * must be cleared before a reload to avoid duplicate rows.
     */
    private ArrayList<Session> sessions = new ArrayList<>();
    /**
     * Tracks whether the password is shown as plain text; it starts hidden to match the input type
     * set in initViews.
     */
    private boolean passwordVisible = false;
    private ForgetPwdDialog forgetPwdDialog = null;
    private int showPwdImageRes, hidePwdImageRes, pickUpImageRes, pickDownImageRes;
    /**
     * Stays null if the host is not a QCLoginActivity; back, register and login all go through it.
     */
    private QCLoginActivity loginActivity;

    private void loadSavedSessions() {
        ArrayList<Session> locals = SessionUtils.getInstance().getLocalSessionLimit3();
        // With no saved sessions, the dropdown arrow is hidden and the fields stay empty.
        if (locals == null || locals.size() == 0) {
            accountInput.getRightImageView().setVisibility(View.GONE);
            return;
        }
        for (Session local : locals) {
            // Only sessions with loginType 1 are listed; the others are skipped. The first kept
            // entry fills both fields.
            if (local.loginType == 1) {
                sessions.add(local);
            }
        }
        if (sessions.size() > 0) {
            Session last = sessions.get(0);
            if (last != null) {
                accountInput.getEditText().setText(last.userName);
                passwordInput.getEditText().setText(last.userPwd);
            }

            // The dropdown is built only for two or more entries, because a single session is
            // already in the fields and needs no list.
            if (sessions.size() > 1) {
                fillAccountList();
                accountInput.getRightImageView().setVisibility(View.VISIBLE);
            } else {
                accountInput.getRightImageView().setVisibility(View.GONE);
                accountListLayout.setVisibility(View.GONE);
            }
        } else {
            accountInput.getRightImageView().setVisibility(View.GONE);
            accountListLayout.setVisibility(View.GONE);
        }
    }

    private void initViews(View rootView) {
        showPwdImageRes = ResUtils.getResId(getActivity(), "qs_qc_show_img", "drawable");
        hidePwdImageRes = ResUtils.getResId(getActivity(), "qs_qc_hide_img", "drawable");
        pickUpImageRes = ResUtils.getResId(getActivity(), "qs_qc_pick_up_img", "drawable");
        pickDownImageRes = ResUtils.getResId(getActivity(), "qs_qc_pick_down_img", "drawable");
        backButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_return", "id"));
        // Integer tags on clickable views are the keys that onClick dispatches on; adding a
        // clickable view needs a matching case there.
        backButton.setTag(1000);
        backButton.setOnClickListener(this);
        accountInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_account", "id"));
        accountInput.getEditText().setHint("请输入账号");
        accountInput.getRightImageView().setImageResource(pickDownImageRes);
        accountInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountList();
            }
        });
        passwordInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_pwd", "id"));
        passwordInput.getEditText().setHint("请输入密码");
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.getRightImageView().setImageResource(showPwdImageRes);
        passwordInput.getRightImageView().setVisibility(View.VISIBLE);
        // The eye icon flips between the visible-password and password input types and swaps the
        // icon, so the text is shown or masked without being cleared.
        passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!passwordVisible) {
                    passwordVisible = true;
                    passwordInput.getRightImageView().setImageResource(hidePwdImageRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordVisible = false;
                    passwordInput.getRightImageView().setImageResource(showPwdImageRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });
        registerLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_ll_register", "id"));
        registerLayout.setTag(1006);
        registerLayout.setOnClickListener(this);
        // The register entry shows only when the config value is exactly 1.
        if (QCLoginActivity.loginConfig.isAccountRegOn == 1) {
            registerLayout.setVisibility(View.VISIBLE);
        } else {
            registerLayout.setVisibility(View.GONE);
        }

        forgetView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_tv_forget", "id"));
        forgetView.setTag(1007);
        forgetView.setOnClickListener(this);
        loginButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);
        accountListLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_rl_account_list", "id"));
        accountListScroll = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_sv_account_list", "id"));
        accountListContainer = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_ll_account_list", "id"));
        // The dropdown starts hidden, and toggleAccountList decides later whether it opens.
        accountListLayout.setVisibility(View.GONE);
        loadSavedSessions();
    }


    private void toggleAccountList() {
        // Visibility alone holds the open or closed state, and the arrow image is changed to match
        // it.
        if (accountListLayout.getVisibility() == View.GONE) {
            accountInput.getRightImageView().setImageResource(pickUpImageRes);
            accountListLayout.setVisibility(View.VISIBLE);
        } else {
            accountInput.getRightImageView().setImageResource(pickDownImageRes);
            accountListLayout.setVisibility(View.GONE);
        }
    }

    private void doLogin() {
        String username = accountInput.getEditText().getText().toString();
        String password = passwordInput.getEditText().getText().toString();
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            DialogUtils.showTipsDialog(getActivity(), "账号或密码不能为空");
        } else {
            loginActivity.loginFlow.loginWithAccount(getActivity(), username, password,
                    new LoginResultCallback() {
                        @Override
                        public void onResult(int loginStatus, String message) {
                            // The result can arrive after the fragment has been detached;
                            // getActivity is then null and the result is dropped.
                            if (getActivity() == null) {
                                return;
                            }
                            if (loginStatus == 0) {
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

    private void hideAccountList() {
        // Does nothing when the list is empty or already hidden; otherwise it closes the list and
        // resets the arrow to point down.
        if (sessions.size() > 0 && accountListLayout.getVisibility() == View.VISIBLE) {
            accountInput.getRightImageView().setImageResource(pickDownImageRes);
            accountListLayout.setVisibility(View.GONE);
        }
    }

    private class RemoveAccountListener implements View.OnClickListener {
        private Session session;

        RemoveAccountListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            // Deletes the stored session by openId and then rebuilds from local storage. The
            // in-memory list is cleared first because loadSavedSessions only appends.
            SessionUtils.getInstance().removeSession(session.openId);
            sessions.clear();
            loadSavedSessions();
        }
    }

    private class AccountItemClickListener implements View.OnClickListener {
        private Session session;

        AccountItemClickListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            // The arrow is set to point up and then hideAccountList resets it to point down if the
            // list was open, before the chosen account and password are copied into the fields.
            accountInput.getRightImageView().setImageResource(pickUpImageRes);
            hideAccountList();
            accountInput.getEditText().setText(session.userName);
            passwordInput.getEditText().setText(session.userPwd);
        }
    }

    private void fillAccountList() {
        // Clears old rows first, because this runs again after every removal.
        accountListContainer.removeAllViews();
        int itemHeight;
        // Rows match the account input's height when it is fixed; for MATCH_PARENT or 0 they fall
        // back to 100 pixels.
        if (accountInput.getLayoutParams().height == LinearLayout.LayoutParams.MATCH_PARENT
                || accountInput.getLayoutParams().height == 0) {
            itemHeight = 100;
        } else {
            itemHeight = accountInput.getLayoutParams().height;
        }
        int listHeight = 0;
        if (sessions.size() > 0) {
            // The scroll area fits every row when there are fewer than 3. From 3 rows it shows one
            // fewer and scrolls: 3 sessions at 100 px gives (3 - 1) * 100 = 200 px.
            if (sessions.size() < 3) {
                listHeight = sessions.size() * itemHeight;
            } else {
                listHeight = (sessions.size() - 1) * itemHeight;
            }
        }
        for (int i = 0; i < sessions.size(); i++) {
            Session session = sessions.get(i);
            LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    2);
            View view = new View(getActivity());
            view.setLayoutParams(viewLayoutParams);
            view.setBackgroundColor(Color.parseColor("#4D505050"));
            // A 2-pixel divider goes in only when the container already holds a row, so it
            // separates rows and never sits above the first one.
            if (accountListContainer.getChildCount() > 0) {
                accountListContainer.addView(view);
            }
            // Inflated with no parent, so its layout params are set explicitly below rather than
            // taken from the XML root.
            View itemView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_account_list_item", "layout"), null);
            itemView.setOnClickListener(new AccountItemClickListener(session));
            TextView nameText = itemView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_tv_name", "id"));
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            nameText.setPadding(15, 0, 0, 0);
            nameText.setText(session.userName);
            ImageView imageView = itemView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_right", "id"));
            imageView.setOnClickListener(new RemoveAccountListener(session));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    itemHeight);
            itemView.setLayoutParams(layoutParams);
            // Appending at the current child count keeps rows in the same order as sessions.
            accountListContainer.addView(itemView, accountListContainer.getChildCount());
        }
        RelativeLayout.LayoutParams myLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                listHeight);
        accountListScroll.setLayoutParams(myLayoutParams);
    }

    /**
     * Public entry point for the host's back handling, which closes an open dropdown when leaving
     * this page.
     */
    public void dismissAccountList() {
        hideAccountList();
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case 1000:
                loginActivity.onBackPressed();
                break;
            case 10010:
                doLogin();
                break;
            case 1006:
                loginActivity.switchFragment("QCRegisterFragment");
                break;
            case 1007:
                if (forgetPwdDialog != null) {
                    forgetPwdDialog.dismiss();
                    forgetPwdDialog = null;
                }
                // Any previous dialog is dismissed first, so only one forgot-password dialog
                // exists at a time.
                forgetPwdDialog = new ForgetPwdDialog(getActivity(), QCLoginActivity.loginConfig.forgetPwdUrl);
                forgetPwdDialog.show();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Saved on every call, because fillAccountList uses it after the view is first built, for
        // example when an account is removed.
        this.inflater = inflater;
        if (getActivity() instanceof QCLoginActivity) {
            loginActivity = (QCLoginActivity) getActivity();
        }
        // The view is inflated and wired only once and reused when the host switches back, so
        // typed text and the loaded list survive.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_account", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
