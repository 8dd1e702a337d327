/*
 * A centered exit-confirmation dialog picks its layout and button ids by resType: 9 and 10 each
 * select their own set of resource names, and any other value selects the core set. It attaches no
 * listeners, so callers wire both buttons through the getters. Outside touches do not dismiss it,
 * while cancelable keeps the Dialog default because setCancelable is never called.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.yyxx.support.ResUtils;

public class ExitDialog extends Dialog {

    private Button cancelButton;
    private Button exitButton;

    public ExitDialog(Context context, int resType) {
        super(context);

        setCanceledOnTouchOutside(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The feature is requested before setupViews calls setContentView, which Android requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setupViews(context, resType);
    }

    private void setupViews(Context context, int resType) {
        String layoutName;

        // This switch and the one for button ids below must stay paired case by case. A new
        // resType needs entries in both switches, or it will inflate one layout while looking up
        // ids from another.
        switch (resType) {
            case 9:
                layoutName = "qs_y07_exit_dialog";
                break;
            case 10:
                layoutName = "qs_qc_exit_dialog";
                break;
            default:
                layoutName = "qs_core_exit_dialog";
                break;
        }

        int layoutId = ResUtils.getResId(context, layoutName, "layout");

        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogView = inflater.inflate(layoutId, null);

        setContentView(dialogView);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (lp != null) {
            // Only gravity is changed, so the width and height come from the layout.
            lp.gravity = Gravity.CENTER;
        }

        String cancelButtonIdName;
        String exitButtonIdName;

        switch (resType) {
            case 9:
                cancelButtonIdName = "qs_y07_btn_cancel";
                exitButtonIdName = "qs_y07_btn_exit";
                break;
            case 10:
                cancelButtonIdName = "qs_qc_btn_cancel";
                exitButtonIdName = "qs_qc_btn_exit";
                break;
            default:
                cancelButtonIdName = "qs_core_btn_cancel";
                exitButtonIdName = "qs_core_btn_exit";
                break;
        }

        // The ids are resolved by name at runtime from the set chosen above, matching the layout
        // that was inflated.
        cancelButton = dialogView.findViewById(ResUtils.getResId(context, cancelButtonIdName, "id"));

        exitButton = dialogView.findViewById(ResUtils.getResId(context, exitButtonIdName, "id"));
    }

    public Button getCancelButton() {
        return cancelButton;
    }

    public Button getExitButton() {
        return exitButton;
    }
}
