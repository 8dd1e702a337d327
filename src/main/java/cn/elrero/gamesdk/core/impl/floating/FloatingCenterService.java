/*
 * Bound service that holds the single floating ball and creates it lazily from the activity and
 * url last passed to setup. Callers get it through the binder's getService and must call setup
 * before showBall, which returns quietly while no activity is set. releaseBall drops the ball, so
 * the next showBall builds a fresh one with the current setup values.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class FloatingCenterService extends Service {

    // 浮标
    private FloatingBall floatingBall = null;
    // 用于创建浮标
    private Activity activity = null;
    // 浮标资源地址
    private String url = "";



    public void hideBall() {
        if(floatingBall != null) {
            floatingBall.hide();
        }
    }

    public void setup(Activity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    public void releaseBall() {
        if(floatingBall != null) {
            floatingBall.release();
            floatingBall = null;
        }
    }

    public void showBall() {
        if (activity == null) return;

        if (floatingBall == null) {
            // Built only once per release, so a url change through setup takes effect only after
            // releaseBall.
            floatingBall = new FloatingBall(activity, url);
        }

        floatingBall.show();
    }

    // 用于activity与service进行数据交互
    public class ServiceBinder extends Binder {
        public FloatingCenterService getService() {
            return FloatingCenterService.this;
        }
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return new ServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

}
