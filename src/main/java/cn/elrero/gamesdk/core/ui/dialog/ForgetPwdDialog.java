/*
 * Binds the shared URL dialog body to the forgot-password layout, loading the URL the caller
 * passes.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.content.Context;

/**
 * Shows the forgot-password page.
 */
public class ForgetPwdDialog extends UrlWebDialog {

    public ForgetPwdDialog(Context context, String url) {
        super(context, url, "qs_core_forget_pwd_dialog");
    }
}
