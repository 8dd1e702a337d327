/*
 * Launch screen that first asks the SDK to show the agreement dialog and branches on its result
 * code. Code 0 goes through a one-time startup permission request, -1 goes straight to the splash,
 * and any other code finishes the activity and ends the process in onDestroy. The splash waits 400
 * ms, fades the welcome drawable in over 1500 ms and then launches the game activity, all driven
 * by messages on one main-thread Handler.
 */
package cn.elrero.gamesdk.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.yyxx.support.ResUtils;
import cn.yyxx.support.permission.IPermissionCallback;
import cn.yyxx.support.permission.Permission;
import cn.yyxx.support.permission.PermissionKit;

import java.util.List;

public class WelcomeActivity extends Activity {

    private static final int MSG_FADE_IN = 1000; //渐显视图
    private static final int MSG_START_ACTIVITY = 1001; //启动游戏

    /**
     * Set to true just before the game activity is started.
     */
    public static boolean welcomeActivityInit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        QSGameSdk.getInstance().callAgreementDialog(this, new ICallback() {
            @Override
            public void onResult(int code, String msg) {
                switch (code) {
                    case 0: {
                        requestStartupPermissions();
                        break;
                    }
                    case -1: {
                        handler.sendEmptyMessageDelayed(MSG_FADE_IN, 400);
                        break;
                    }
                    // exitRequested is read in onDestroy, which then calls System.exit(0).
                    default: {
                        exitRequested = true;
                        finish();
                    }
                }
            }
        });
    }

    //主线程Handler，处理渐显和启动游戏消息
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FADE_IN :{
                    startFadeAnimation();
                    break;
                }
                case MSG_START_ACTIVITY:{
                    startGameActivity();
                    break;
                }
            }
        }
    };

    //以包名为action启动游戏Activity
    private void startGameActivity() {
        // The implicit Intent resolves only to an activity whose intent filter declares this
        // package name as an action.
        String action = getPackageName();
        Logger.i("goGameActivity -> action = " + action);
        welcomeActivityInit = true;
        startActivity(new Intent(action));
        finish();
    }

    //设置淡入淡出视图
    private void showWelcomeView(Animation animation) {
        // Picks the landscape drawable when the current orientation is landscape; a result of 0 is
        // treated as missing, and the game then starts at once with no splash.
        int screenRes = ResUtils.getResId(this, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? "qsgame_welcome_land" : "qsgame_welcome", "drawable");
        if (screenRes == 0) {
            handler.sendEmptyMessage(MSG_START_ACTIVITY);
            return;
        }
        LinearLayout bootLayout = new LinearLayout(this);
        bootLayout.setBackgroundResource(screenRes);
        bootLayout.setAnimation(animation);
        setContentView(bootLayout);
    }

    //开启淡入淡出效果
    private void startFadeAnimation() {
        // Alpha runs from 0.3 to 1.0 over 1500 ms, so after a code 0 or -1 result the game starts
        // about 1.9 s later, plus any permission time.
        Animation fadeAnimation = new AlphaAnimation(0.3f, 1.0f);
        fadeAnimation.setDuration(1500);

        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.sendEmptyMessage(MSG_START_ACTIVITY);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        showWelcomeView(fadeAnimation);
    }

    private void requestStartupPermissions() {
        // The first_open flag is written only when a permission is denied, so after a denial later
        // launches skip the request, while after a grant it is asked again on the next launch.
        boolean firstOpened = MMKVUtils.getInstance().permissionKV.decodeBool("first_open", false);
        if (firstOpened) {
            handler.sendEmptyMessageDelayed(MSG_FADE_IN, 400);
            return;
        }
        PermissionKit.enablePermissionDialog = false;
        PermissionKit.with().permission(Manifest.permission.READ_PHONE_STATE).permission(Permission.Group.STORAGE).request(this, new IPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {

            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                MMKVUtils.getInstance().permissionKV.encode("first_open", true);
            }

            @Override
            public void onProxyFinish() {
                handler.sendEmptyMessageDelayed(MSG_FADE_IN, 400);
            }

        });
    }

    private boolean exitRequested = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending fade and launch messages so none fires after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        //协议回调要求退出时结束进程
        if (exitRequested) {
            System.exit(0);
        }
    }
}
