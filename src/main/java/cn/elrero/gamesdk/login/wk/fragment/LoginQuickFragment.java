/*
 * Shows login sessions saved on the device so a returning user can log in again with a stored
 * token. initViews resolves icons and views, then loadSessions fills the shared sessions list from
 * SessionUtils, makes the first entry selectedSession, and builds a drop-down of rows when more
 * than one session is stored. Tapping a row (SessionSelectListener) changes selectedSession, while
 * the delete icon (SessionDeleteListener) removes the stored session and reloads everything. The
 * login button passes the selected token to the host's loginFlow.autoLogin, and the other-account
 * link asks the host activity to switch to WKChooseFragment.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.core.utils.SessionUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;

import java.util.ArrayList;

/**
 * 快速登录账号信息展示
 ***/
public class LoginQuickFragment extends Fragment implements View.OnClickListener {
    private EventEditText accountInput;
    private View rootView;
    /**
     * Kept from onCreateView so populateAccountList can inflate rows later, including rebuilds
     * after a delete.
     */
    private LayoutInflater inflater;

    private int packUpIconRes;  // 收起图标资源id
    private int dropDownIconRes; // 展开图标资源id
    private int accountIconRes; // 快捷账号图标资源id
    private int mobileIconRes; // 手机号码图标资源id
    private int guestIconRes; // 游客图标资源id
    /**
     * The visibility of this layout is the open or closed state that toggleAccountList and
     * hideAccountList read.
     */
    private RelativeLayout accountListLayout;
    // 最近账号列表容器
    private LinearLayout accountListContainer;
    private ScrollView accountScrollView;
    /**
     * The session the login button uses. It is set to the first stored session on load and
     * replaced when a row is tapped.
     */
    private Session selectedSession;
    private WKLoginActivity loginActivity;

    /**
     * Shared by loading, row building and the hide check. loadSessions only appends, so the list
     * must be cleared before each reload.
     */
    private final ArrayList<Session> sessions = new ArrayList<>();

    /**
     * Called from initViews and after each delete. With no sessions the arrow is hidden. Otherwise
     * the first entry is selected and shown: the user name for login types 1 and 2, the phone
     * number for type 3, and no new text for any other type.
     */
    private void loadSessions() {
        sessions.addAll(SessionUtils.getInstance().getLocalSessionLimit3());
        if (sessions.size() == 0) {
            accountInput.getRightImageView().setVisibility(View.GONE);
        } else {
            Session session = sessions.get(0);
            selectedSession = session;
            switch (selectedSession.loginType) {
                case 1:
                case 2:
                    accountInput.getEditText().setText(session.userName);
                    break;
                case 3:
                    accountInput.getEditText().setText(session.phoneNum);
            }
            // The drop-down is only offered when there is a choice. Two or more sessions build the
            // rows and show the arrow, while a single session hides both the arrow and the list.
            if (sessions.size() > 1) {
                populateAccountList();
                accountInput.getRightImageView().setVisibility(View.VISIBLE);
            } else {
                accountInput.getRightImageView().setVisibility(View.GONE);
                accountListLayout.setVisibility(View.GONE);
            }
        }
    }

    private void initViews(View rootView) {
        // Icon ids are resolved first because loadSessions, called at the end of this method,
        // builds rows that use them.
        packUpIconRes = ResUtils.getResId(getActivity(), "qs_wk_pack_up_img", "drawable");
        dropDownIconRes = ResUtils.getResId(getActivity(), "qs_wk_peck_down_img", "drawable");
        accountIconRes = ResUtils.getResId(getActivity(), "qs_wk_account_img", "drawable");
        mobileIconRes = ResUtils.getResId(getActivity(), "qs_wk_mobile_img", "drawable");
        guestIconRes = ResUtils.getResId(getActivity(), "qs_wk_guest_img", "drawable");

        TextView versionView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_ver", "id"));
        versionView.setText("2.0.8");
        TextView titleView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_title", "id"));
        titleView.setText(AppUtils.getAppName(getActivity()));
        TextView otherAccountView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_other", "id"));
        otherAccountView.setTag(1005);
        otherAccountView.setOnClickListener(this);

        accountInput = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_account", "id"));

        // 展开、收起动作
        accountInput.getRightImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleAccountList();
            }
        });
        accountInput.getRightImageView().setBackgroundResource(dropDownIconRes);
        // The field only displays the selected account and cannot be typed into.
        accountInput.getEditText().setEnabled(false);
        Button loginButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_login", "id"));
        loginButton.setTag(10010);
        loginButton.setOnClickListener(this);

        accountListLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_rl_account_list", "id"));
        accountScrollView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_sv_account_list", "id"));
        accountListContainer = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_account_list", "id"));
        // The list starts closed. loadSessions runs last because it needs accountInput, the list
        // views and the icon ids found above.
        accountListLayout.setVisibility(View.GONE);
        loadSessions();
    }

    private void loginWithSelectedSession() {
        // Nothing happens until a session has been selected.
        if (null == selectedSession) {
            return;
        }
        String userName = selectedSession.userName;
        String loginToken = selectedSession.loginToken;
        int loginType = selectedSession.loginType;
        // A session with no token, or a type 1 session with no user name, cannot be used, and the
        // user is told to log in again. Otherwise the token and login type go to autoLogin.
        if (TextUtils.isEmpty(loginToken) || (loginType == 1 && TextUtils.isEmpty(userName))) {
            DialogUtils.showTipsDialog(getActivity(), "登录信息已过期请重新登录");
        } else {
            loginActivity.loginFlow.autoLogin(getActivity(), loginToken, loginType, new LoginResultCallback() {
                @Override
                public void onResult(int code, String msg) {
                    // The callback may arrive after the fragment is detached. On code 0 the
                    // activity is closed without a toast; other codes show the returned message.
                    if (getActivity() == null) {
                        return;
                    }
                    if (code == 0) {
                        if (!getActivity().isFinishing()) {
                            getActivity().finish();
                        }
                    } else {
                        DialogUtils.showTipsDialog(getActivity(), msg);
                    }
                }
            });
        }
    }

    private void populateAccountList() {
        // Rows are rebuilt from scratch, so this can run again after a delete without duplicating
        // views.
        accountListContainer.removeAllViews();
        // Row height defaults to 100 and takes the account field's layout height when the field
        // has layout params, so the rows line up with the field.
        int height = 100;
        if (accountInput != null && accountInput.getLayoutParams() != null
                && (accountInput.getLayoutParams().height != LinearLayout.LayoutParams.MATCH_PARENT
                || accountInput.getLayoutParams().height != 0)) {
            height = accountInput.getLayoutParams().height;
        }
        int listHeight = 0;
        // 账号数达到5个及以上时，列表高度少算一项
        if (sessions.size() > 0) {
            int itemNum = sessions.size() < 5 ? sessions.size() : sessions.size() - 1;
            listHeight = itemNum * height;
        }
        for (int i = 0; i < sessions.size(); i++) {
            Session session = sessions.get(i);
            // 分割线
            LinearLayout.LayoutParams spaceParms = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, 2);
            View spaceView = new View(getActivity());
            spaceView.setLayoutParams(spaceParms);
            spaceView.setBackgroundColor(Color.parseColor("#4D505050"));
            // A 2-pixel divider is added only once a row already exists, so there is none above
            // the first row.
            if (accountListContainer.getChildCount() > 0) {
                accountListContainer.addView(spaceView);
            }
            final View itemView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_account_list_item", "layout"), null);
            ImageView iconView = itemView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_left", "id"));
            TextView textView = itemView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_name", "id"));
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setPadding(15, 0, 0, 0);
            // Type 2 shows the guest icon and type 1 the account icon, both with the user name;
            // type 3 shows the mobile icon with the phone number. Any other type gets neither icon
            // nor text.
            switch (session.loginType) {
                case 2:
                    iconView.setBackgroundResource(guestIconRes);
                    textView.setText(session.userName);
                    break;
                case 1:
                    iconView.setBackgroundResource(accountIconRes);
                    textView.setText(session.userName);
                    break;
                case 3:
                    iconView.setBackgroundResource(mobileIconRes);
                    textView.setText(session.phoneNum);
                    break;
                default:
                    break;
            }
            ImageView deleteButton = itemView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_right", "id"));
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    accountListContainer.addView(itemView);
                }
            });
            // Each listener keeps its own session, so a tap acts on that row's entry rather than
            // on the current selection.
            itemView.setOnClickListener(new SessionSelectListener(session));
            deleteButton.setOnClickListener(new SessionDeleteListener(session));
            itemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
            accountListContainer.addView(itemView, accountListContainer.getChildCount());
        }
        // The scroll view gets the fixed height worked out above, and rows beyond it are scrolled
        // to.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, listHeight);
        accountScrollView.setLayoutParams(layoutParams);
    }

    /**
     * 切换账号列表展开、收起状态
     ***/
    public void toggleAccountList() {
        // The list's current visibility decides which way to switch, and the arrow icon is swapped
        // to match.
        if (accountListLayout.getVisibility() == View.GONE) {
            accountInput.getRightImageView().setBackgroundResource(packUpIconRes);
            accountListLayout.setVisibility(View.VISIBLE);
        } else {
            accountInput.getRightImageView().setBackgroundResource(dropDownIconRes);
            accountListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏账号列表
     ***/
    public void hideAccountList() {
        // Does nothing when no sessions are loaded or the list is already closed.
        if (sessions.size() > 0 && accountListLayout.getVisibility() == View.VISIBLE) {
            accountInput.getRightImageView().setBackgroundResource(dropDownIconRes);
            accountListLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 关闭账号列表
     ***/
    public void dismissAccountList() {
        // Behaves exactly like hideAccountList.
        hideAccountList();
    }

    @Override
    public void onClick(View v) {
        if (null == v) {
            return;
        }
        // Tags come from initViews: 1005 is the other-account link and 10010 is the login button.
        Integer tag = (Integer) v.getTag();
        switch (tag) {
            case 1005:
                // The host activity does the switch, using the fragment's name string.
                loginActivity.switchFragment("WKChooseFragment");
                break;
            case 10010:
                loginWithSelectedSession();
                break;
            default:
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof WKLoginActivity) {
            loginActivity = (WKLoginActivity) getActivity();
        }
        // The inflater is refreshed on every call, but rootView and initViews are created only on
        // the first, so saved sessions are loaded once per instance.
        this.inflater = inflater;
        if (null == rootView) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_quick", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    /**
     * Removes one saved session, identified by its openId.
     */
    class SessionDeleteListener implements View.OnClickListener {
        public Session session;

        public SessionDeleteListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            // After removal the in-memory list is cleared and reloaded. This rebuilds the rows,
            // moves the selection to the new first session when any remain, and hides the list
            // when exactly one remains.
            SessionUtils.getInstance().removeSession(session.openId);
            sessions.clear();
            loadSessions();
        }

    }

    /**
     * Applies a tapped row's session to the account field.
     */
    class SessionSelectListener implements View.OnClickListener {
        Session session;

        public SessionSelectListener(Session session) {
            this.session = session;
        }

        @Override
        public void onClick(View v) {
            // The pack-up icon is set first, but hideAccountList then resets it to the drop-down
            // icon whenever the list was open. The chosen session becomes selectedSession, and the
            // text and left icon follow its login type. Unknown types keep the old text and icon,
            // but the icon is still made visible.
            accountInput.getRightImageView().setBackgroundResource(packUpIconRes);
            hideAccountList();
            selectedSession = session;
            switch (session.loginType) {
                case 1:
                    accountInput.getEditText().setText(session.userName);
                    accountInput.getLeftImageView().setBackgroundResource(accountIconRes);
                    break;
                case 2:
                    accountInput.getEditText().setText(session.userName);
                    accountInput.getLeftImageView().setBackgroundResource(guestIconRes);
                    break;
                case 3:
                    accountInput.getEditText().setText(session.phoneNum);
                    accountInput.getLeftImageView().setBackgroundResource(mobileIconRes);
                    break;
                default:
                    break;
            }
            accountInput.getLeftImageView().setVisibility(View.VISIBLE);
        }
    }

}
