package cn.elrero.gamesdk.login.y07.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import cn.yyxx.support.ResUtils;

/**
 * Compound view of an SMS code input and its request button, inflated from layout resources
 * looked up by name.
 */
public class VerifyCodeEditText extends RelativeLayout {

    private EditText codeEditText;
    private Button codeButton;

    public VerifyCodeEditText(Context context) {
        this(context, null);
    }

    public VerifyCodeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as root, so the layout's children attach directly to this RelativeLayout.
        inflater.inflate(ResUtils.getResId(context, "qs_y07_verify_code_edit_text", "layout"), this);

        codeEditText = findViewById(ResUtils.getResId(context, "qs_y07_vc_input", "id"));
        codeButton = findViewById(ResUtils.getResId(context, "qs_y07_vc_btn", "id"));
    }

    public Button getCodeButton() {
        return codeButton;
    }

    public EditText getCodeEditText() {
        return codeEditText;
    }

}
