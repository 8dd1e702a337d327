/*
 * Builds a centered, untitled dialog with a transparent window background that cannot be dismissed
 * by touching outside it. The back key is also swallowed, so the dialog closes only through code.
 * The count text view and the switch button are exposed so the caller can set the text and attach
 * click handling.
 */
package cn.elrero.gamesdk.login.y07.widget;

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

/** 自动登陆的提示框 */
public class AutoLoginDialog extends Dialog implements DialogInterface.OnKeyListener {

    private TextView numText;
    private Button switchButton;

    public AutoLoginDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // requestWindowFeature must run before any content is set, which is why it comes before
        // initViews calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews(context);
    }

    private void initViews(Context context) {
        View root = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "qs_y07_auto_login_dialog", "layout"), null);
        setContentView(root);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

        numText = root.findViewById(ResUtils.getResId(context, "qs_y07_tv_num", "id"));
        switchButton = root.findViewById(ResUtils.getResId(context, "qs_y07_btn_switch", "id"));

        setOnKeyListener(this);
    }

    public Button getSwitchButton() {
        return switchButton;
    }

    public TextView getNumText() {
        return numText;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true consumes the event; back presses with repeat count 0, which include the
        // key-up that would cancel a dialog, are eaten, and all other keys pass on.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }
}
