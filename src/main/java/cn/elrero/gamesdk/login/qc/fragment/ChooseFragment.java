/*
 * First screen for choosing a login method: mobile, account or guest. Each method is gated by a
 * user-agreement check box. The config can hide the agreement, and a hidden agreement counts as
 * accepted. The mobile button starts one-key login when available and enabled, and otherwise opens
 * the mobile fragment. The account button opens the account fragment, and the guest button logs in
 * through the host's loginFlow.
 */
package cn.elrero.gamesdk.login.qc.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.ui.dialog.PrivacyDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.OneKeyLoginImpl;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.yyxx.support.ResUtils;

public class ChooseFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    private ImageView mobileButton, accountButton, guestButton, checkImage;
    private TextView agreementText;
    private PrivacyDialog privacyDialog = null;
    /**
     * Must be true before any login button proceeds; it persists with the reused fragment because
     * the view is built only once.
     */
    private boolean agreed = false;
    private int checkedImageRes, uncheckedImageRes;
    private QCLoginActivity activity;

    private void toggleAgreement() {
        if (agreed) {
            agreed = false;
            checkImage.setImageResource(uncheckedImageRes);
        } else {
            agreed = true;
            checkImage.setImageResource(checkedImageRes);
        }
    }

    private void initViews(View rootView) {
        checkedImageRes = ResUtils.getResId(getActivity(), "qs_qc_check_img", "drawable");
        uncheckedImageRes = ResUtils.getResId(getActivity(), "qs_qc_uncheck_img", "drawable");
        mobileButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_mobile", "id"));
        mobileButton.setTag(1004);
        mobileButton.setOnClickListener(this);
        accountButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_account", "id"));
        accountButton.setTag(1002);
        accountButton.setOnClickListener(this);
        guestButton = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_guest", "id"));
        guestButton.setTag(1003);
        guestButton.setOnClickListener(this);
        LinearLayout agreementLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_ll_agreement", "id"));
        // A value of 1 hides the agreement row and counts as already agreed. Any other value shows
        // the row and starts unchecked, requiring a tap on the check box.
        agreementLayout.setVisibility(QCLoginActivity.loginConfig.hideLoginAgreement == 1 ? View.GONE : View.VISIBLE);
        agreed = QCLoginActivity.loginConfig.hideLoginAgreement == 1;
        checkImage = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_iv_check", "id"));
        checkImage.setTag(1013);
        checkImage.setImageResource(uncheckedImageRes);
        checkImage.setOnClickListener(this);
        agreementText = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_qc_tv_agreement", "id"));
        agreementText.setTag(1008);
        agreementText.setOnClickListener(this);
    }


    private void guestLogin() {
        activity.loginFlow.loginAsGuest(getActivity(), new LoginResultCallback() {
            @Override
            public void onResult(int loginStatus, String message) {
                if (getActivity() == null) {
                    return;
                }
                if (loginStatus != 0) {
                    DialogUtils.showTipsDialog(getActivity(), message);
                    return;
                }
                // After a successful guest login, an empty userPass closes the screen. Otherwise
                // the record fragment is shown, before the screen closes.
                if (SdkBackLoginInfo.getInstance().userPass.equals("")) {
                    if (!getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                } else {
                    activity.switchFragment("QCRecordFragment");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch ((int) v.getTag()) {
            case 1013:
                toggleAgreement();
                break;
            case 1008:
                // Replaces any open agreement dialog, so only one is tracked at a time.
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    privacyDialog = null;
                }
                privacyDialog = new PrivacyDialog(getActivity(), QCLoginActivity.loginConfig.agreementUrl);
                privacyDialog.show();
                break;
            case 1004:
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                // Uses the same availability-and-config test as the host's startup path; otherwise
                // the SMS-style mobile fragment is shown instead.
                if (OneKeyLoginImpl.getInstance().isAvailable.get() && QCLoginActivity.loginConfig.oneKeyLogin > 0) {
                    OneKeyLoginImpl.getInstance().invokeOneKeyLogin(getActivity(), activity.loginFlow,
                            new LoginResultCallback() {
                                @Override
                                public void onResult(int loginStatus, String message) {
                                    // Any non-negative status closes the one-key page, but only
                                    // status 0 finishes the host. Negative results are ignored
                                    // here and leave this screen in place.
                                    if (loginStatus >= 0) {
                                        OneKeyLoginImpl.getInstance().cancelOneKeyLogin();
                                        if (loginStatus == 0 && getActivity() != null && !getActivity().isFinishing()) {
                                            getActivity().finish();
                                        }
                                    }
                                }
                            });
                } else {
                    activity.switchFragment("QCMobileFragment");
                }
                break;
            case 1002:
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                activity.switchFragment("QCLauncherFragment");
                break;
            case 1003:
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                guestLogin();
                break;
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof QCLoginActivity) {
            activity = (QCLoginActivity) getActivity();
        }
        // The view is inflated and wired once and then reused, so the check-box state is kept when
        // switching back here.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_choose_type", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
