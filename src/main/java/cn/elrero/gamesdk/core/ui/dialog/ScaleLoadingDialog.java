/*
 * Shows a modal, untitled dialog with a transparent background that holds a ScaleLoadingView
 * spinner and an optional white message below it. The constructor picks a start/end color pair
 * from the theme value and passes it to buildContent. buildContent builds the layout in code and
 * registers the dialog as its own key listener, so the back key is swallowed.
 */
package cn.elrero.gamesdk.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ui.scaleprogress.ScaleLoadingView;

/**
 * 加载对话框
 */
public class ScaleLoadingDialog extends Dialog implements DialogInterface.OnKeyListener {
    /**
     * theme only selects the spinner colors; the superclass is built from the context alone.
     * Values other than 8, 9 and 10 keep the default pair set just above the switch.
     */
    public ScaleLoadingDialog(Context context, int theme, String message) {
        super(context);
        setCanceledOnTouchOutside(false); // 设置窗口外点击无效
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // This runs before buildContent adds any content, because a window feature can no longer
        // be requested once content exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int startColor = Color.parseColor("#FFFFFF");
        int endColor = Color.parseColor("#E6E3E3E3");
        switch (theme) {
            case 8:
                startColor = Color.parseColor("#00BCD4");
                endColor = Color.parseColor("#03A9F4");
                break;
            case 9:
                startColor = Color.parseColor("#1E9EFF");
                endColor = Color.parseColor("#7AA9D0");
                break;
            case 10:
                startColor = Color.parseColor("#EA8785");
                endColor = Color.parseColor("#D39A6C");
                break;
        }

        buildContent(context, startColor, endColor, message);
    }

    private void buildContent(Context context, int startColor, int endColor, String message) {

        // 设置居中对齐
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // Both the 60 and 3 values go through DensityUtils.dip2px before the view is built, so the
        // spinner is not sized in fixed pixels.
        int size = DensityUtils.dip2px(context, 60.0F);
        int stroke = DensityUtils.dip2px(context, 3.0F);
        ScaleLoadingView v = new ScaleLoadingView(context, size, stroke, 5, startColor, endColor);
        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        p.gravity = Gravity.CENTER;
        linearLayout.addView(v, p);
        // A null or empty message leaves the spinner as the layout's only child.
        if (!TextUtils.isEmpty(message)) {
            TextView tv = new TextView(context);
            tv.setText(message);
            tv.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams p2 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p2.gravity = Gravity.CENTER;
            linearLayout.addView(tv, p2);
        }
        addContentView(linearLayout, params);

        setOnKeyListener(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returns true, consuming the event, for back key events whose repeat count is zero. That
        // covers the down and up events of an ordinary press, so the back key does not cancel the
        // dialog. Held-key repeats and all other keys fall through to default handling.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
    }
}
