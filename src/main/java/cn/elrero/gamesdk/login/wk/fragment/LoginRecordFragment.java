/*
 * Shows the account name and password held in the SdkBackLoginInfo singleton in two read-only
 * fields. The enter button saves a screenshot of the whole view through MediaUtils and then closes
 * the host activity. The view is built once in onCreateView and kept in rootView.
 */
package cn.elrero.gamesdk.login.wk.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.ui.EventEditText;
import cn.elrero.gamesdk.core.utils.MediaUtils;
import cn.elrero.gamesdk.core.utils.ScreenCaptureUtils;
import cn.elrero.gamesdk.login.qc.QCLoginActivity;
import cn.elrero.gamesdk.login.wk.WKLoginActivity;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.hawkeye.ToastUtils;

public class LoginRecordFragment extends Fragment {
    private EventEditText accountInput;
    private EventEditText passwordInput;
    private Button enterButton;
    private View rootView;
    private WKLoginActivity loginActivity;

    private void initViews(final View root) {
        accountInput = root.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_account", "id"));
        // Both fields are disabled so the values are only displayed. Each value is prefixed with a
        // label, so the field text is not the bare value.
        accountInput.getEditText().setText("账号：" + SdkBackLoginInfo.getInstance().userName);
        accountInput.getEditText().setEnabled(false);
        passwordInput = root.findViewById(ResUtils.getResId(getActivity(), "qs_wk_eet_pwd", "id"));
        passwordInput.getEditText().setText("密码：" + SdkBackLoginInfo.getInstance().userPass);
        passwordInput.getEditText().setEnabled(false);

        enterButton = root.findViewById(ResUtils.getResId(getActivity(), "qs_wk_btn_enter", "id"));
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bitmap is drawn from the fragment's root view, so both labelled values
                // appear in the saved image. It is recycled right after saving and must not be
                // used after that; the activity is closed only after the save call returns.
                Bitmap bitmap = ScreenCaptureUtils.getViewBitmap(root);
                MediaUtils.saveBitmap(getActivity(), bitmap);
                bitmap.recycle();
                ToastUtils.toastInfo(getActivity(), "账号截图已保存");
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof QCLoginActivity) {
            loginActivity = (WKLoginActivity) getActivity();
        }
        // The view is inflated and filled only once, and later calls return the same view, so the
        // values shown are those read when it was first created.
        if (null == rootView) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_wk_login_record", "layout"), container, false);
            initViews(rootView);
        }
        return rootView;
    }
}
