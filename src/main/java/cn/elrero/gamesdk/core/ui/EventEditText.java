package cn.elrero.gamesdk.core.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.yyxx.support.ResUtils;

/**
 * Compound view of an input field between a left and a right icon, inflated from layout resources
 * looked up by name. Both icons start hidden; callers show the ones they use.
 */
public class EventEditText extends RelativeLayout {

    private ImageView leftImageView;
    private EditText editText;
    private ImageView rightImageView;

    public EventEditText(Context context) {
        this(context, null);
    }

    public EventEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with this as root, so the layout's children attach directly to this RelativeLayout.
        inflater.inflate(ResUtils.getResId(context, "qs_core_event_edit_text", "layout"), this);

        leftImageView = findViewById(ResUtils.getResId(context, "qs_core_eet_iv_left", "id"));
        leftImageView.setVisibility(View.GONE);

        editText = findViewById(ResUtils.getResId(context, "qs_core_eet_input", "id"));

        rightImageView = findViewById(ResUtils.getResId(context, "qs_core_eet_iv_right", "id"));
        rightImageView.setVisibility(View.GONE);
    }

    public EditText getEditText() {
        return editText;
    }

    public ImageView getRightImageView() {
        return rightImageView;
    }

    public ImageView getLeftImageView() {
        return leftImageView;
    }

}
