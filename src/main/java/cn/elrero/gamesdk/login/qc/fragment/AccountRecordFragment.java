/*
 * Shows the account name and password held by the SdkBackLoginInfo singleton in two read-only
 * fields, and lets the user save a picture of them. onCreateView inflates the layout once, and
 * initViews fills the fields. The button then captures the whole root view as a bitmap and writes
 * it through MediaUtils. After that it frees the bitmap, shows a toast and closes the hosting
 * activity.
 */
package cn.elrero.gamesdk.login.qc.fragment;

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
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.hawkeye.ToastUtils;

/**
 * 账号密码记录
 */
public class AccountRecordFragment extends Fragment {

    private QCLoginActivity activity;
    private View rootView;

    private EventEditText accountEdit;
    private EventEditText passwordEdit;
    private Button screenshotButton;

    private void initViews(final View root) {
        accountEdit = root.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_account", "id"));
        // Each field gets a fixed prefix followed by the stored value. Disabling the inner
        // EditText keeps the shown text from being edited.
        accountEdit.getEditText().setText("\u8d26\u53f7\uff1a" + SdkBackLoginInfo.getInstance().userName);
        accountEdit.getEditText().setEnabled(false);

        passwordEdit = root.findViewById(ResUtils.getResId(getActivity(), "qs_qc_eet_pwd", "id"));
        passwordEdit.getEditText().setText("\u5bc6\u7801\uff1a" + SdkBackLoginInfo.getInstance().userPass);
        passwordEdit.getEditText().setEnabled(false);

        screenshotButton = root.findViewById(ResUtils.getResId(getActivity(), "qs_qc_btn_enter", "id"));
        screenshotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // root is the inflated layout, so the saved image holds both filled fields as they
                // are drawn at this moment.
                Bitmap bitmap = ScreenCaptureUtils.getViewBitmap(root);
                MediaUtils.saveBitmap(getActivity(), bitmap);
                // The bitmap is recycled right after saving, so it must not be used again after
                // this line.
                bitmap.recycle();
                ToastUtils.toastInfo(getActivity(), "\u8d26\u53f7\u622a\u56fe\u5df2\u4fdd\u5b58");
                if (!getActivity().isFinishing()) {
                    getActivity().finish();
                }
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // activity is set only when the host is a QCLoginActivity; otherwise it stays null.
        if (getActivity() instanceof QCLoginActivity) {
            activity = (QCLoginActivity) getActivity();
        }
        // rootView is kept across calls. When the view is requested again, the same layout is
        // returned and initViews does not run a second time.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_qc_login_record", "layout"), container,
                    false);
            initViews(rootView);
        }
        return rootView;
    }
}
