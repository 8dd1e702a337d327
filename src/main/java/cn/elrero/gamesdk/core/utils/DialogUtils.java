/*
 * Builds a new Dialog on each call from a theme and layout looked up by name at run time. No
 * reference is kept, so each tip lives and closes on its own.
 */
package cn.elrero.gamesdk.core.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.yyxx.support.ResUtils;

/**
 * Shows short modal tips, such as validation texts and server messages.
 */
public class DialogUtils {

    /**
     * Shows the message in the tips dialog; its confirm control closes it.
     */
    public static void showTipsDialog(Context context, String message) {
        final Dialog dialog = new Dialog(context, ResUtils.getResId(context, "DialogStyle", "style"));
        View root = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_core_tips_dialog", "layout"), null);
        dialog.setContentView(root);
        // Outside taps do nothing; the confirm text closes it, and the back key still can, since
        // the dialog stays cancelable.
        dialog.setCanceledOnTouchOutside(false);

        TextView contentText = root.findViewById(ResUtils.getResId(context, "qs_core_tv_content", "id"));
        contentText.setText(message);

        TextView confirmText = root.findViewById(ResUtils.getResId(context, "qs_core_tv_confirm", "id"));
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Shown at once; the method returns without waiting for the user.
        dialog.show();
    }
}
