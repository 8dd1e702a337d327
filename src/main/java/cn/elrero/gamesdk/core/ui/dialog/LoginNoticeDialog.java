package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Activity;

/**
 * Shows the popup page sent with the login info.
 */
public class LoginNoticeDialog extends UrlWebDialog {

    public LoginNoticeDialog(Activity activity, String url) {
        super(activity, url, "qs_core_login_notice");
    }
}
