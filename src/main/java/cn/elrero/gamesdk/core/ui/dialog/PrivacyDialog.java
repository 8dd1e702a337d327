/*
 * Binds the shared URL dialog body to the agreement layout, loading the URL the caller passes.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.content.Context;

/**
 * Shows the user agreement page.
 */
public class PrivacyDialog extends UrlWebDialog {

    public PrivacyDialog(Context context, String url) {
        super(context, url, "qs_core_privacy_dialog");
    }
}
