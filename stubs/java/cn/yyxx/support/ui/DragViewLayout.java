// Stand-in for the support library's draggable floating layout: a small panel in the activity's
// window manager that follows the finger.
package cn.yyxx.support.ui;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class DragViewLayout extends FrameLayout {

    public WindowManager mWindowManager;
    /** True once the current touch has moved beyond the touch slop. */
    public boolean isDrag;
    /** Raw screen position of the latest touch. */
    public float xInScreen;
    public float yInScreen;
    public int mScreenHeight;

    private final WindowManager.LayoutParams mParams;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downParamX;
    private int downParamY;

    public DragViewLayout(Activity activity) {
        super(activity);
        mWindowManager = activity.getWindowManager();
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getRealMetrics(dm);
        mScreenHeight = dm.heightPixels;

        mParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.RGBA_8888);
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.x = 0;
        mParams.y = mScreenHeight / 4;
        // Added at once: subclasses may override show() without calling it and still remove
        // themselves from mWindowManager.
        mWindowManager.addView(this, mParams);
    }

    public void show() {
        if (getParent() == null) {
            mWindowManager.addView(this, mParams);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void release() {
        if (getParent() != null) {
            mWindowManager.removeView(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        return isDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private void track(MotionEvent ev) {
        xInScreen = ev.getRawX();
        yInScreen = ev.getRawY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                downX = xInScreen;
                downY = yInScreen;
                downParamX = mParams.x;
                downParamY = mParams.y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDrag && (Math.abs(xInScreen - downX) > touchSlop || Math.abs(yInScreen - downY) > touchSlop)) {
                    isDrag = true;
                }
                if (isDrag && getParent() != null) {
                    mParams.x = downParamX + (int) (xInScreen - downX);
                    mParams.y = downParamY + (int) (yInScreen - downY);
                    mWindowManager.updateViewLayout(this, mParams);
                }
                break;
            default:
                break;
        }
    }
}
