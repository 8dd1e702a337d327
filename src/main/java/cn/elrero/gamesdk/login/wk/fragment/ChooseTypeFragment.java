/*
 * Lets the user pick a login method: account, phone or guest, alongside service and privacy
 * dialogs and an agreement checkbox. Each of the three login entries works only while agreed is
 * true; otherwise it shows a tip asking the user to accept the user agreement. Account opens the
 * account screen, phone tries one-key login or opens the phone screen, and guest logs in directly,
 * then either finishes the activity or moves to the record screen. Views are built once in
 * onCreateView and reused, and onClick dispatches on each view's Integer tag.
 */
package cn.elrero.gamesdk.login.wk.fragment;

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
import cn.elrero.gamesdk.core.ui.dialog.ServiceDialog;
import cn.elrero.gamesdk.core.utils.DialogUtils;
import cn.elrero.gamesdk.login.LoginResultCallback;
import cn.elrero.gamesdk.login.OneKeyLoginImpl;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.AppUtils;
import cn.yyxx.support.ResUtils;

/**
 * 登录方式选择
 */
public class ChooseTypeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private WKLoginActivity loginActivity;
    private ServiceDialog serviceDialog = null;
    private PrivacyDialog privacyDialog = null;
    /**
     * Gate for the three login entries. The checkbox toggles it, and it is forced to true when the
     * agreement row is hidden.
     */
    private boolean agreed;
    private ImageView checkImage;
    private int uncheckedResId;
    private int checkedResId;

    /**
     * Flips agreed and shows the matching checked or unchecked image, so the image always reflects
     * the flag.
     */
    private void toggleAgreement() {
        if (agreed) {
            agreed = false;
            checkImage.setBackgroundResource(uncheckedResId);
        } else {
            agreed = true;
            checkImage.setBackgroundResource(checkedResId);
        }
    }

    private void initViews(View rootView) {

        // Overwritten below by the hideLoginAgreement check. For any value other than 1 it stays
        // false until the user ticks the box.
        agreed = false;

        uncheckedResId = ResUtils.getResId(getActivity(), "qs_wk_check_img", "drawable");

        checkedResId = ResUtils.getResId(getActivity(), "qs_wk_checked_img", "drawable");


        ImageView backLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_back", "id"));
        backLayout.setTag(1000);
        backLayout.setOnClickListener(this);

        ((TextView) rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_title", "id"))).setText(AppUtils.getAppName(getActivity()));

        LinearLayout accountBtn = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_account", "id"));
        accountBtn.setTag(1002);
        accountBtn.setOnClickListener(this);

        LinearLayout mobileView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_mobile", "id"));
        mobileView.setTag(1004);
        mobileView.setOnClickListener(this);

        LinearLayout guestLogin = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_guest", "id"));
        guestLogin.setTag(1003);
        guestLogin.setOnClickListener(this);

        ImageView serviceView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_service", "id"));
        serviceView.setTag(1009);
        serviceView.setOnClickListener(this);

        LinearLayout agreementLayout = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_ll_agreement", "id"));
        // A value of 1 hides the agreement row, including its checkbox, and skips the check.
        agreementLayout.setVisibility(WKLoginActivity.loginConfig.hideLoginAgreement == 1 ? View.GONE : View.VISIBLE);
        agreed = WKLoginActivity.loginConfig.hideLoginAgreement == 1;

        checkImage = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_iv_check", "id"));
        checkImage.setTag(1013);
        checkImage.setOnClickListener(this);

        TextView agreementView = rootView.findViewById(ResUtils.getResId(getActivity(), "qs_wk_tv_agreement", "id"));
        agreementView.setTag(1008);
        agreementView.setOnClickListener(this);
    }

    /**
     * A failure shows the returned message. On success, when SdkBackLoginInfo's userPass is empty
     * the returned text is toasted and the activity finishes; otherwise the record screen is shown
     * instead of closing.
     */
    private void guestLogin() {
        loginActivity.loginFlow.loginAsGuest(getActivity(), new LoginResultCallback() {
            @Override
            public void onResult(int code, String content) {
                // Ignored if the fragment is detached by the time the result arrives.
                if (getActivity() == null) { return; }
                if (code != 0) { DialogUtils.showTipsDialog(getActivity(), content); return; }
                if(SdkBackLoginInfo.getInstance().userPass.equals("")){
                    //显示登录成功提示
                    loginActivity.toastLoginTips(content);
                    if (!getActivity().isFinishing()) { getActivity().finish(); }
                }else{
                    loginActivity.switchFragment("WKRecordFragment");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v == null) { return; }
        int viewId = (int) v.getTag();
        switch (viewId) {
            case 1000://返回
                getActivity().onBackPressed();//这种方式,保证返回堆栈的有效性
                break;
            case 1002://账号登录
                if (agreed) {
                    loginActivity.switchFragment("WKLauncherFragment");
                } else {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                }
                break;
            case 1004://手机登录
                if (agreed) {
                    // One-key login is used only when it is available and loginConfig.oneKeyLogin
                    // is positive; otherwise the phone-number screen is shown.
                    if (OneKeyLoginImpl.getInstance().isAvailable.get() && WKLoginActivity.loginConfig.oneKeyLogin > 0) {
                        OneKeyLoginImpl.getInstance().invokeOneKeyLogin(getActivity(), loginActivity.loginFlow, new LoginResultCallback() {
                            @Override
                            public void onResult(int code, String content) {
                                // Any non-negative code ends the one-key flow, but only code 0
                                // finishes the activity. Other non-negative codes, and all
                                // negative codes, take no further action here.
                                if (code >= 0) {
                                    OneKeyLoginImpl.getInstance().cancelOneKeyLogin();
                                    if (code == 0 && getActivity() != null) {//成功或跳转
                                        if (!getActivity().isFinishing()) { getActivity().finish(); }//finish掉所有界面
                                    }
                                }
                            }
                        });
                    } else {
                        loginActivity.switchFragment("WKMobileFragment");
                    }
                } else {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                }
                break;
            case 1003://游客登录
                if (agreed) {
                    guestLogin();
                } else {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                }
                break;
            case 1009:
                // Any earlier service dialog is dismissed first so only one is open; the privacy
                // dialog below is handled the same way.
                if (serviceDialog != null) {
                    serviceDialog.dismiss();
                    serviceDialog = null;
                }
                serviceDialog = new ServiceDialog(getActivity(), WKLoginActivity.loginConfig.serviceUrl);
                serviceDialog.show();
                break;
            case 1008:
                if (privacyDialog != null) {
                    privacyDialog.dismiss();
                    privacyDialog = null;
                }
                privacyDialog = new PrivacyDialog(getActivity(), WKLoginActivity.loginConfig.agreementUrl);
                privacyDialog.show();
                break;
            case 1013:
                toggleAgreement();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof WKLoginActivity) { loginActivity = (WKLoginActivity) getActivity(); }
        // Inflated once. Later visits reuse the view, so the agreed state and the checkbox image
        // persist.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_choose_type", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
