/*
 * Builds a centered, title-less dialog on a transparent window from the qs_qc_auto_login_dialog
 * layout. It hands out its count text view and switch button so a caller can fill in the text and
 * attach a click handler. The back key is intercepted, so the dialog stays up until the caller
 * dismisses it.
 */
package cn.elrero.gamesdk.login.qc.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.yyxx.support.ResUtils;

public class AutoLoginDialog extends Dialog implements DialogInterface.OnKeyListener {
    private Button switchButton;
    private TextView numText;

    public AutoLoginDialog(Context context) {
        super(context);
        // Outside touches do not close it, and the transparent window background lets the inflated
        // layout draw its own frame.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must come before setContentView in setupViews, because Android rejects window feature
        // requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setupViews(context);
    }

    private void setupViews(Context context) {
        View rootView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_qc_auto_login_dialog", "layout"), null);
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        numText = rootView.findViewById(ResUtils.getResId(context, "qs_qc_tv_num", "id"));
        switchButton = rootView.findViewById(ResUtils.getResId(context, "qs_qc_btn_switch", "id"));
        this.setOnKeyListener(this);
    }

    public Button getSwitchButton() {
        return switchButton;
    }

    public TextView getNumText() {
        return numText;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true, which consumes the event, for back key events whose repeat count is zero.
        // A normal back press therefore neither cancels nor dismisses the dialog. Held-key repeats
        // are not consumed.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ;
    }
}
