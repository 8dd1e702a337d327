// Stand-in for the support library's keyboard-resize workaround: the content view follows the visible frame.
package cn.yyxx.support;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    private final View child;
    private int lastHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChild();
            }
        });
    }

    private void resizeChild() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int height = r.bottom - r.top;
        if (height != lastHeight) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            params.height = height;
            child.requestLayout();
            lastHeight = height;
        }
    }
}
