/*
 * Draggable 50dp floating ball that shows a cached GIF or still image and opens the web center
 * dialog when tapped. A long press reveals a separate 60dp hide button, which sits in its own
 * panel window in the bottom-left corner. If a drag then carries the touch point into that
 * button's area, the ball and the button are both removed from the window manager and the ball is
 * marked released. Every touch-up hides the button again. The released flag gates show, hide and
 * long press, so once released this instance can't be shown again and a new one must be built.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;
import cn.elrero.gamesdk.core.impl.SdkBridgeImpl;
import cn.yyxx.support.DensityUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.encryption.Md5Utils;
import cn.yyxx.support.ui.DragViewLayout;
import cn.yyxx.support.ui.GifView;

import java.io.File;

public class FloatingBall extends DragViewLayout implements View.OnClickListener, View.OnLongClickListener {
    // gif浮标
    private GifView gifView = null;
    // 非gif浮标
    private ImageView imageView = null;
    // 隐藏按钮的窗口参数
    private WindowManager.LayoutParams layoutParams;
    /**
     * Lives in its own window rather than inside the ball, so it stays fixed in the screen corner
     * while the ball is dragged around.
     */
    private ImageView hideButton = null;
    /**
     * Set only when the url ends with "gif"; show and hide use it to pick which child view to
     * toggle and whether to pause or resume animation.
     */
    private boolean isGif = false;

    // 宿主Activity
    private Activity activity;
    /**
     * Becomes true in removeBall. After that, show, hide and onLongClick do nothing, and release
     * skips removing the hide button a second time.
     */
    private boolean released = false;
    /**
     * True from a long press until the next touch-up, show or hide; a drag can remove the ball
     * only while it is true.
     */
    private boolean hideButtonShown = false;

    public FloatingBall(Activity activity, String url) {
        super(activity);
        this.activity = activity;

        setClickable(true);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.height = DensityUtils.dip2px(activity, 50);
        params.width = DensityUtils.dip2px(activity, 50);

        // The image is read from a file named by the MD5 of url under the app's external "image"
        // directory; the constructor only reads this file and never fetches it.
        File file  = new File(activity.getExternalFilesDir("image").getAbsolutePath() + File.separator + Md5Utils.encodeByMD5(url));
        if (TextUtils.isEmpty(url)) {
            Logger.e("浮标资源异常");
        } else if (url.endsWith("gif")) {
            gifView = new GifView(activity);
            gifView.setGifResource(file);
            gifView.setOnClickListener(this);
            addView(gifView, params);
            isGif = true;
        } else {
            imageView = new ImageView(activity);
            imageView.setImageURI(Uri.fromFile(file));
            imageView.setOnClickListener(this);
            addView(imageView, params);
        }

        // 隐藏按钮的窗口参数
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.RGBA_8888
        );


        // Bottom-left gravity with a 60dp size defines the drop zone; dispatchTouchEvent tests
        // against this same width and height.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
        layoutParams.height = DensityUtils.dip2px(activity, 60);
        layoutParams.width = DensityUtils.dip2px(activity, 60);
        hideButton = new ImageView(activity);
        hideButton.setImageResource(ResUtils.getResId(activity, "qs_core_floatball_hide2_img", "drawable"));
        hideButton.setVisibility(View.GONE);
        // Added to the window manager at once even though it is GONE, which is why release must
        // remove it unless removeBall already has.
        mWindowManager.addView(hideButton, layoutParams);

        if(isGif) {
            gifView.setOnLongClickListener(this);
        } else if (imageView != null) {
            imageView.setOnLongClickListener(this);
        }

        // Starts hidden; show() only acts when visibility is GONE, so it is the path that first
        // makes the ball visible.
        setVisibility(View.GONE);
    }

    // 移除浮标
    private void removeBall() {
        // Removing a view that is no longer attached makes the window manager throw, so callers
        // check released before calling this.
        mWindowManager.removeView(this);
        mWindowManager.removeView(hideButton);
        released = true;
    }

    /**
     * Drop test: while dragging with the button shown, the touch must fall inside the bottom-left
     * square, i.e. xInScreen is below its width and mScreenHeight minus yInScreen is below its
     * height. At 3x density the square is 180px; on a 2340px-tall screen a point at x=100, y=2200
     * gives 140 < 180, so the ball is removed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 销毁
        if(isDrag && !released && hideButtonShown
                && xInScreen < layoutParams.width
                && mScreenHeight - yInScreen <layoutParams.height) {
            removeBall();
        }

        // Any touch-up hides the button, so letting go outside the drop zone cancels the removal;
        // the event still reaches the superclass drag handling.
        if(ev.getAction() == MotionEvent.ACTION_UP) {
            if(hideButton != null) {
                hideButton.setVisibility(GONE);
                hideButtonShown = false;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Pauses the GIF as well as hiding it so it stops animating while out of sight; does nothing
     * once released or when already hidden.
     */
    @Override
    public void hide() {
        if(released) return;

        if(getVisibility() == VISIBLE) {
            if(isGif) {
                if(gifView != null) {
                    gifView.setPaused(true);
                    gifView.setVisibility(GONE);
                }
            } else {
                if(imageView!= null) {
                    imageView.setVisibility(GONE);
                }
            }

            if(hideButton != null) {
                hideButton.setVisibility(GONE);
                hideButtonShown = false;
            }

            setVisibility(GONE);
        }
    }

    /**
     * Each tap builds a new dialog from the current gift-center url in the login info, the global
     * loading GIF url and the orientation flag.
     */
    @Override
    public void onClick(View v) {
        if(v == null) return;
        FloatingWebDialog floatingWebDialog = new FloatingWebDialog(activity, SdkBackLoginInfo.getInstance().floatUrlGiftCenter, SdkBridgeImpl.initBean.webLoadingUrl, SdkBridgeImpl.isLandscape);
        floatingWebDialog.show();
    }

    /**
     * Returning true consumes the long press, so no click fires after it.
     */
    @Override
    public boolean onLongClick(View v) {
        if(!released && !hideButtonShown) {
            hideButtonShown = true;
            hideButton.setVisibility(VISIBLE);
        }
        return true;
    }

    /**
     * Child views are cleared first, the hide button window is removed only if removeBall hasn't
     * done so, and then the superclass handles the rest.
     */
    @Override
    public void release() {
        removeAllViews();
        if (!released) {
            mWindowManager.removeView(hideButton);
        }
        super.release();
    }

    /**
     * Resumes the GIF and resets the hide button so a long press is needed again before a drag can
     * remove the ball.
     */
    @Override
    public void show() {
        if(released) return;
        if(getVisibility() == GONE) {
            if(isGif) {
                if(gifView != null) {
                    gifView.setPaused(false);
                    gifView.setVisibility(VISIBLE);
                }
            } else {
                if(imageView!= null) {
                    imageView.setVisibility(VISIBLE);
                }
            }

            if(hideButton != null) {
                hideButton.setVisibility(GONE);
                hideButtonShown = false;
            }

            setVisibility(VISIBLE);
        }
    }
}
