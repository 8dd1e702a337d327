/*
 * Shows the account-and-password login form inside the login activity, pre-filled from locally
 * saved sessions. onCreateView inflates the layout once, and initViews wires it up, ending in
 * fillSavedAccounts. fillSavedAccounts copies sessions with loginType 1 into savedSessions and
 * fills the first one into both fields. When more than one qualifies, populateAccountList builds a
 * drop-down of rows: picking a row copies its credentials, and removing one deletes the stored
 * session and rebuilds the state. Buttons route through onClick by integer view tags, and doLogin
 * hands the typed credentials to the activity's login flow.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;

import java.util.ArrayList;

public class AccountLoginFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;
        // loginActivity is assigned only when the host is a Y07LoginActivity and stays null
        // otherwise; onClick and doLogin both call through it.
        if(getActivity() instanceof Y07LoginActivity){
            loginActivity = (Y07LoginActivity) getActivity();
        }
        // rootView is kept across calls, so the layout is inflated and initViews runs once per
        // fragment instance. Later calls return the same view with its typed text and account rows
        // intact.
        if(rootView == null){
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_account", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Kept from onCreateView for populateAccountList, which inflates one row per saved session.
     */
    private LayoutInflater inflater;
    private Y07LoginActivity loginActivity;
    private View rootView;

    private ImageView returnButton;

    private EventEditText accountInput;

    private EventEditText passwordInput;

    private Button loginButton;

    private LinearLayout registerLayout;
    private TextView forgetPwdText;

    /**
     * Sessions with loginType 1 taken from local storage, in storage order; index 0 is the one
     * pre-filled into the fields. fillSavedAccounts only appends to this list, so callers clear it
     * before refilling.
     */
    private final ArrayList<Session> savedSessions = new ArrayList<>();
    private RelativeLayout accountListLayout;
    private ScrollView accountListScroll;
    private LinearLayout accountListContainer;

    /**
     * Drawable ids resolved by name in initViews: show and hide mark the password toggle, pick up
     * and pick down mark the account-list arrow.
     */
    private int showPwdImageRes;

    private int hidePwdImageRes;

    private int pickUpImageRes;

    private int pickDownImageRes;

    /**
     * True while the password is shown as plain text; it changes only together with the icon, in
     * the toggle listener.
     */
    private boolean pwdVisible = false;

    /**
     * Holds the last forget-password dialog so that a repeat click can dismiss it before opening a
     * new one.
     */
    private ForgetPwdDialog forgetPwdDialog = null;

    /**
     * Rebuilds the saved-account state from SessionUtils. Null or empty storage hides the arrow.
     * Otherwise, loginType 1 sessions are appended, the first fills both fields, and the arrow and
     * list rows appear only when there are two or more; with exactly one, the fields are filled
     * but the arrow and list stay hidden.
     */
    private void fillSavedAccounts() {
        ArrayList<Session> localSessions = SessionUtils.getInstance().getLocalSessionLimit3();
        if ( null ==  localSessions || localSessions.size() == 0) {
            accountInput.getRightImageView().setVisibility(View.GONE);
        } else {

            for ( Session  session : localSessions ) {
                // Only loginType 1 sessions are kept, so other session types never appear in this
                // form.
                if ( session.loginType != 1 ) continue;
                savedSessions.add(session);
            }
            if ( savedSessions.size() > 0 ) {
                Session lastSession = savedSessions.get(0);
                if ( null != lastSession ) {
                    accountInput.getEditText().setText(lastSession.userName);
                    passwordInput.getEditText().setText(lastSession.userPwd);
                }

                // Example: three stored sessions, two of them with loginType 1, give a size of 2,
                // so rows are built and the arrow shows. With one match the code falls through and
                // hides both.
                if ( savedSessions.size() > 1 ) {
                    populateAccountList();
                    accountInput.getRightImageView().setVisibility(View.VISIBLE);
                    return;
                }
            }

            // Reached with zero or one matching session. The list layout is hidden as well, though
            // rows built earlier stay in the container.
            accountInput.getRightImageView().setVisibility(View.GONE);
            accountListLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Resolves drawables and views by resource name and attaches tags and listeners.
     * fillSavedAccounts is called last because it needs accountInput and the list views already
     * assigned.
     */
    private void initViews(View view){
        showPwdImageRes = ResUtils.getResId(getActivity(), "qs_y07_show_img", "drawable");
        hidePwdImageRes = ResUtils.getResId(getActivity(), "qs_y07_hide_img", "drawable");
        pickUpImageRes = ResUtils.getResId(getActivity(), "qs_y07_pick_up_img", "drawable");
        pickDownImageRes = ResUtils.getResId(getActivity(), "qs_y07_pick_down_img", "drawable");

        // 返回
        returnButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_return", "id"));
        // Tags are the keys onClick switches on: 1000 back, 1006 register, 1007 forget password,
        // 10010 login. Every view given this listener carries an Integer tag because onClick
        // unboxes it.
        returnButton.setTag(1000);
        returnButton.setOnClickListener(this);

        // 账户
        accountInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_account", "id"));
        accountInput.getEditText().setHint("请输入账号");
        accountInput.getRightImageView().setBackgroundResource(pickDownImageRes);
        // The arrow has its own listener, so it bypasses the tag switch.
        accountInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountList();
            }
        });

        // 密码
        passwordInput = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_pwd", "id"));
        passwordInput.getEditText().setHint("请输入密码");
        // Starts masked, matching the show icon and pwdVisible being false.
        passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.getRightImageView().setBackgroundResource(showPwdImageRes);
        passwordInput.getRightImageView().setVisibility(View.VISIBLE);
        passwordInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the flag and swaps the icon and input type together; the input
                // type switches the field between masked and plain text.
                if (!pwdVisible) {
                    pwdVisible = true;
                    passwordInput.getRightImageView().setBackgroundResource(hidePwdImageRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    pwdVisible = false;
                    passwordInput.getRightImageView().setBackgroundResource(showPwdImageRes);
                    passwordInput.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
            }
        });

        // 注册
        registerLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_register", "id"));
        registerLayout.setTag(1006);
        registerLayout.setOnClickListener(this);

        // The registration entry shows only when the config value equals 1; any other value hides
        // it.
        if(Y07LoginActivity.loginConfig.isAccountRegOn == 1){
            registerLayout.setVisibility(View.VISIBLE);
        }else {
            registerLayout.setVisibility(View.GONE);
        }

        forgetPwdText = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_tv_forget", "id"));
        forgetPwdText.setTag(1007);
        forgetPwdText.setOnClickListener(this);

        // 登录
        loginButton = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);

        // 历史账号 列表
        accountListLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_rl_account_list", "id"));
        accountListScroll = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_sv_account_list", "id"));
        accountListContainer = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_account_list", "id"));

        // Starts hidden; fillSavedAccounts may hide it again but never opens it, and only the
        // arrow does.
        accountListLayout.setVisibility(View.GONE);

        fillSavedAccounts();

    }

    /**
     * Opens or closes the list based on its current visibility, showing the up arrow while it is
     * open and the down arrow while it is closed.
     */
    private void toggleAccountList() {

        if ( accountListLayout.getVisibility() == View.GONE ) {
            accountInput.getRightImageView().setBackgroundResource(pickUpImageRes);
            accountListLayout.setVisibility(View.VISIBLE);
        } else {
            accountInput.getRightImageView().setBackgroundResource(pickDownImageRes);
            accountListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads both fields; if either is empty, a tip is shown and nothing is sent. Otherwise, the
     * activity's loginFlow performs the login and reports back through the callback.
     */
    private void doLogin() {
        final String account = accountInput.getEditText().getText().toString();
        final String password = passwordInput.getEditText().getText().toString();
        if ( TextUtils.isEmpty(account) || TextUtils.isEmpty(password) ) {
            DialogUtils.showTipsDialog(getActivity(), "账号或密码不能为空");
        } else {
            loginActivity.loginFlow.loginWithAccount(getActivity(), account, password, new LoginResultCallback() {
                @Override
                public void onResult(int errorCode, String msg) {
                // The callback can arrive after the fragment has left its activity; getActivity is
                // then null and nothing is done.
                if(getActivity() == null){
                    return;
                }
                // Code 0 means success and closes the whole login activity; any other code shows
                // the returned message.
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

    }

    /**
     * Closes the list and restores the down arrow only when there are saved sessions and the list
     * is open; otherwise it does nothing.
     */
    private void hideAccountList() {
        if ( savedSessions.size() > 0 &&  accountListLayout.getVisibility() == View.VISIBLE) {
            accountInput.getRightImageView().setBackgroundResource(pickDownImageRes);
            accountListLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Clears and rebuilds the rows: one inflated row per saved session, with a 2-pixel divider
     * before every row except the first.
     */
    private void populateAccountList() {
        accountListContainer.removeAllViews();
        // Each row is made as tall as accountInput's layout-params height.
        final int singleItemHeight;
        if ( accountInput.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT &&
                accountInput.getLayoutParams().height == 0) {
            singleItemHeight = 100;
        } else {
            singleItemHeight = accountInput.getLayoutParams().height;
        }
        int scrollViewHeight = 0;
        // With fewer than three sessions, all rows show; with three or more, the scroll area shows
        // one row fewer than there are. For example, 3 sessions give 2 × row height, and the third
        // row is reached by scrolling. Divider heights are not included.
        if ( savedSessions.size() > 0 ) {
            scrollViewHeight = (savedSessions.size() < 3 ?  savedSessions.size() : savedSessions.size() - 1) * singleItemHeight;
        }
        for (Session session : savedSessions) {
            LinearLayout.LayoutParams layoutParams =  new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2);

            View dividerLine = new View(getActivity());
            dividerLine.setLayoutParams(layoutParams);
            dividerLine.setBackgroundColor(Color.parseColor("#4D505050"));

            // Dividers go only between rows, since the container is empty before the first row is
            // added.
            if( accountListContainer.getChildCount() > 0 )
                accountListContainer.addView(dividerLine);
            View sessionItem = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_account_list_item", "layout"), null);
            // Each row captures its own session, so a tap fills that account and its remove icon
            // deletes that same one.
            sessionItem.setOnClickListener(new SessionItemClickListener(session));
            TextView nameText = sessionItem.findViewById(ResUtils.getResId(getActivity(), "qs_y07_tv_name", "id"));
            nameText.setGravity(Gravity.CENTER_VERTICAL);
            nameText.setPadding(15, 0, 0, 0);
            nameText.setText(session.userName);

            ImageView removeSessionButton = sessionItem.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_right", "id"));
            removeSessionButton.setOnClickListener(new RemoveSessionClickListener(session));
            sessionItem.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, singleItemHeight));
            accountListContainer.addView(sessionItem, accountListContainer.getChildCount());
        }

        accountListScroll.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, scrollViewHeight));
    }

    /**
     * Lets code outside the fragment close the drop-down, under the same conditions as
     * hideAccountList.
     */
    public void dismissAccountList() {

        hideAccountList();
    }

    /**
     * A row tap copies that row's saved name and password into the fields. The up arrow set first
     * is replaced by the down arrow in hideAccountList, because the list is open and sessions
     * exist whenever a row can be tapped.
     */
    private class SessionItemClickListener implements  View.OnClickListener {

        private Session session;

        SessionItemClickListener(Session session) {
            this.session = session;
        }
        @Override
        public void onClick(View v) {
            accountInput.getRightImageView().setBackgroundResource(pickUpImageRes);
            hideAccountList();
            accountInput.getEditText().setText(session.userName);
            passwordInput.getEditText().setText(session.userPwd);
        }
    }

    /**
     * Deletes the stored session by openId, then rebuilds the list, fields and arrow from what
     * remains in storage.
     */
    private class RemoveSessionClickListener  implements  View.OnClickListener {

        private Session session;

        RemoveSessionClickListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            SessionUtils.getInstance().removeSession(session.openId);

            // Clearing is required because fillSavedAccounts only appends; without it, the
            // remaining sessions would be listed twice.
            savedSessions.clear();
            fillSavedAccounts();
        }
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
            case 1006:
                loginActivity.switchFragment("Y07RegisterFragment");
                break;
            case 10010:
                doLogin();
                break;
            case 1007:
                // The previous dialog is dismissed before a new one is shown, so only the newest
                // is kept.
                if(forgetPwdDialog != null){
                    forgetPwdDialog.dismiss();
                    forgetPwdDialog = null;
                }
                forgetPwdDialog = new ForgetPwdDialog(getActivity(), Y07LoginActivity.loginConfig.forgetPwdUrl);
                forgetPwdDialog.show();
                break;
        }
    }
}
