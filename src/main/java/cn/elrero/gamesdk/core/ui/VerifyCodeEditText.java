/*
 * A compound view inflates its layout by resource name into itself and shows a focus indicator
 * view only while the text input has focus. It wires no button action: callers get the input and
 * the button through getters and attach their own behavior.
 */
package cn.elrero.gamesdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.yyxx.support.ResUtils;

public class VerifyCodeEditText extends RelativeLayout {

    private EditText editText;
    private Button button;

    public VerifyCodeEditText(Context context) {
        // Both shorter constructors chain to the three-argument one, so initViews runs whatever
        // way the view is created.
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerifyCodeEditText(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    private void initViews(final Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as the root attaches the layout's children to this view, which is
        // what lets the findViewById calls below find them.
        inflater.inflate(ResUtils.getResId(context, "qs_core_verify_code_edit_text", "layout"), this);

        final View focusView = findViewById(ResUtils.getResId(context, "qs_core_vc_focus_view", "id"));
        // The indicator starts hidden and is shown only from the focus listener, so it is visible
        // only while the input holds focus.
        focusView.setVisibility(View.GONE);

        editText = findViewById(ResUtils.getResId(context, "qs_core_vc_input", "id"));
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    focusView.setVisibility(View.VISIBLE);
                } else {
                    focusView.setVisibility(View.GONE);
                }
            }
        });

        button = findViewById(ResUtils.getResId(context, "qs_core_vc_btn", "id"));
    }

    public Button getButton() {
        return button;
    }

    public EditText getEditText() {
        return editText;
    }

}
