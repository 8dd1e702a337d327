/*
 * Shows the login-method chooser, with phone, account and guest rows, each gated by the
 * user-agreement checkbox. initViews tags each clickable view and sets the starting agreement
 * state from config. onClick switches on those tags and proceeds to a login path only when agreed
 * is true. Guest login and one-key phone login call the activity's loginFlow directly, while the
 * account path and the fallback phone path switch to another fragment by name.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;

public class LoginTypeFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // loginActivity is set only when the host is a Y07LoginActivity.
        if(getActivity() instanceof Y07LoginActivity){
            loginActivity = (Y07LoginActivity) getActivity();
        }

        // Inflated and wired once per instance; later calls reuse rootView.
        if(rootView == null){
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_choose_type", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }

    private Y07LoginActivity loginActivity;
    private View rootView;

    private ImageView checkImageView;

    private int checkedImageRes;
    private int uncheckedImageRes;
    private PrivacyDialog privacyDialog = null;
    /**
     * Gate checked by every login path in onClick; toggled by the checkbox.
     */
    private boolean agreed = false;

    private void initViews(View view){

        checkedImageRes = ResUtils.getResId(getActivity(), "qs_y07_check_img", "drawable");
        uncheckedImageRes = ResUtils.getResId(getActivity(), "qs_y07_uncheck_img", "drawable");

        LinearLayout phoneNumLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_mobile", "id"));
        // Tags are 1004 phone, 1002 account, 1003 guest, 1013 checkbox and 1008 agreement text;
        // onClick unboxes them as int.
        phoneNumLayout.setTag(1004);
        phoneNumLayout.setOnClickListener(this);

        LinearLayout accountLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_account", "id"));
        accountLayout.setTag(1002);
        accountLayout.setOnClickListener(this);

        LinearLayout guestLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_guest", "id"));
        guestLayout.setTag(1003);
        guestLayout.setOnClickListener(this);

        LinearLayout agreementLayout = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_ll_agreement", "id"));
        // A config value of 1 hides the agreement row and presets agreed to true, so the login
        // paths are not blocked by a checkbox that is not shown. Any other value shows the row
        // with agreed set to false.
        agreementLayout.setVisibility(Y07LoginActivity.loginConfig.hideLoginAgreement == 1 ? View.GONE : View.VISIBLE);
        agreed = Y07LoginActivity.loginConfig.hideLoginAgreement == 1;

        checkImageView = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_iv_check", "id"));
        checkImageView.setTag(1013);
        // Starts unchecked; while the row shows, agreed starts false. The image and the flag are
        // changed only together, in toggleAgreement.
        checkImageView.setBackgroundResource(uncheckedImageRes);
        checkImageView.setOnClickListener(this);

        TextView agreementTextView = view.findViewById(ResUtils.getResId(getActivity(), "qs_y07_tv_agreement", "id"));
        agreementTextView.setTag(1008);
        agreementTextView.setOnClickListener(this);
    }

    /**
     * Runs guest login through the activity's loginFlow; the callback checks for a detached
     * fragment before touching the activity.
     */
    private void guestLogin() {
        loginActivity.loginFlow.loginAsGuest(getActivity(), new LoginResultCallback() {

            @Override
            public void onResult(int errorCode, String msg) {

                if(getActivity() == null){
                    return;
                }
                // A failure shows the server message. After a success, an empty stored userPass
                // closes the activity; otherwise the record fragment is shown.
                if(errorCode != 0){
                    DialogUtils.showTipsDialog(getActivity(), msg);
                    return;
                }
                if(SdkBackLoginInfo.getInstance().userPass.equals("")){
                    if(!getActivity().isFinishing()){
                        getActivity().finish();
                    }
                } else {
                    loginActivity.switchFragment("Y07RecordFragment");
                }
            }
        });
    }

    /**
     * Flips agreed and the checkbox image together, so the image always matches the flag.
     */
    private void toggleAgreement() {
        if ( agreed ) {
            agreed = false;
            checkImageView.setBackgroundResource(uncheckedImageRes);
        } else {
            agreed = true;
            checkImageView.setBackgroundResource(checkedImageRes);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) return;
        int tag = (int) v.getTag();
        switch (tag) {
            // Each login path repeats the same agreement check and shows a tip instead of
            // proceeding.
            case 1002:
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                loginActivity.switchFragment("Y07LauncherFragment");
                break;
            case 1003:
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                guestLogin();
                break;
            case 1004:
                if (!agreed) {
                    DialogUtils.showTipsDialog(getActivity(), "请先同意《用户服务协议》");
                    return;
                }
                // One-key login is tried only when the SDK reports it available and the config
                // value is positive; otherwise the SMS phone form is shown.
                if (OneKeyLoginImpl.getInstance().isAvailable.get()
                        && Y07LoginActivity.loginConfig.oneKeyLogin > 0) {
                    OneKeyLoginImpl.getInstance().invokeOneKeyLogin(getActivity(), loginActivity.loginFlow, new LoginResultCallback() {
                        @Override
                        public void onResult(int errorCode, String msg) {
                            // Non-negative codes close the one-key page, and only code 0 also
                            // finishes the login activity, provided it is still attached and not
                            // already finishing. Negative codes leave everything open.
                            if(errorCode >= 0){
                                OneKeyLoginImpl.getInstance().cancelOneKeyLogin();
                                if(errorCode == 0 && getActivity() != null){
                                    if( !getActivity().isFinishing() ){
                                        getActivity().finish();
                                    }
                                }
                            }
                        }
                    });
                    return;
                }
                loginActivity.switchFragment("Y07MobileFragment");
                break;
            case 1008:
                // Any earlier privacy dialog is dismissed first, so only the newest is kept.
                if(privacyDialog != null){
                    privacyDialog.dismiss();
                    privacyDialog = null;
                }
                privacyDialog = new PrivacyDialog(getActivity(), Y07LoginActivity.loginConfig.agreementUrl);
                privacyDialog.show();
                break;
            case 1013:
                toggleAgreement();
                break;
        }
    }

}
