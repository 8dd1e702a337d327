/*
 * Shows the saved account name and password from SdkBackLoginInfo in two read-only fields, each
 * with a label prefix. When the enter button is pressed, the whole page is captured as a bitmap
 * and saved through MediaUtils. A toast is then shown and the hosting activity is finished. The
 * layout is inflated once and cached in rootView, so later onCreateView calls return the same view
 * without rebinding the fields.
 */
package cn.elrero.gamesdk.login.y07.fragment;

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
import cn.elrero.gamesdk.login.y07.Y07LoginActivity;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.hawkeye.ToastUtils;

/** 登陆记录页面 */
public class LoginRecordFragment extends Fragment {

    /**
     * Holds the inflated page between onCreateView calls, so initViews runs only when this is
     * still null.
     */
    private View rootView;
    @SuppressWarnings("unused")
    private Y07LoginActivity loginActivity;
    private EventEditText accountInput, passwordInput;
    private Button enterButton;

    private void initViews(final View root) {
        accountInput = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_account", "id"));
        accountInput.getEditText().setText("账号：" + SdkBackLoginInfo.getInstance().userName);
        // Disabling the field keeps the shown credentials read-only; the text also includes the
        // label, so it is display text and not a raw value.
        accountInput.getEditText().setEnabled(false);

        passwordInput = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_eet_pwd", "id"));
        passwordInput.getEditText().setText("密码：" + SdkBackLoginInfo.getInstance().userPass);
        passwordInput.getEditText().setEnabled(false);

        enterButton = root.findViewById(ResUtils.getResId(getActivity(), "qs_y07_btn_enter", "id"));
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole root is captured, so the saved image holds both labelled fields and
                // the button as they appear on screen.
                Bitmap bitmap = ScreenCaptureUtils.getViewBitmap(root);
                MediaUtils.saveBitmap(getActivity(), bitmap);
                // The bitmap is not used again in this method after saving, so its pixel memory is
                // released at once.
                bitmap.recycle();

                ToastUtils.toastInfo(getActivity(), "账号截图已保存");
                //finish login activity
                if (!getActivity().isFinishing())
                    getActivity().finish();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (getActivity() instanceof QCLoginActivity)
            loginActivity = (Y07LoginActivity) getActivity();

        // On first creation the layout is inflated without attaching it to the container, and the
        // fields are filled from SdkBackLoginInfo at that moment.
        if (rootView == null) {
            rootView = inflater.inflate(ResUtils.getResId(getActivity(), "qs_y07_login_record", "layout"), container, false);
            initViews(rootView);
        }

        return rootView;
    }
}
