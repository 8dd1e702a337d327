package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Activity;

/**
 * Shows the page sent by the role heartbeat. The user closes it with the close icon or back, the
 * page with closeWebView; the caller's dismiss listener then runs.
 */
public class HeartBeatDialog extends UrlWebDialog {

    public HeartBeatDialog(Activity activity, String url) {
        super(activity, url, "qs_core_heart_beat");
    }
}
