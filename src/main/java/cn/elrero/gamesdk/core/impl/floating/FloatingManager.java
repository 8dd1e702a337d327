/*
 * Singleton that starts and binds the floating-ball service on the application context and
 * forwards show, hide and stop to it. The service field is filled only when the binding connects,
 * which happens asynchronously, so hide and showIfLoggedIn do nothing until then (the latter also
 * logs an error). Calling start again after connection releases the current ball and passes the
 * new activity and url on; stop unbinds, stops the service and clears all state.
 */
package cn.elrero.gamesdk.core.impl.floating;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.core.entity.SdkBackLoginInfo;

public class FloatingManager {
    // 浮标服务
    private FloatingCenterService service = null;
    private Activity activity = null;
    private Intent serviceIntent = null;

    private String url;
    private boolean bound = false;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatingManager.this.service = ((FloatingCenterService.ServiceBinder)service).getService();
            // Reads activity and url at connection time, so it gets the values from the latest
            // start call.
            FloatingManager.this.service.setup(activity, url);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };

    private static final class SingletonHolder {
        private static final FloatingManager instance = new FloatingManager();
    }

    private FloatingManager() {}

    public static FloatingManager getInstance() {
        return SingletonHolder.instance;
    }

    public void start(Activity activity, String url) {
        this.activity = activity;
        this.url = url;

        // A second start before the connection arrives binds again, because service is still null
        // at that point.
        if(service == null) {
            serviceIntent = new Intent(activity.getApplicationContext(), FloatingCenterService.class);

            activity.getApplicationContext().startService(serviceIntent);
            // Started as well as bound, so unbinding alone does not end the service; stop undoes
            // both.
            activity.getApplicationContext().bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
            bound = true;
        } else {
            service.releaseBall();
            service.setup(activity, url);
        }
    }

    public void hide() {
        if(service == null) return;
        service.hideBall();
    }

    public void stop() {
        if(service == null) return;
        service.releaseBall();
        if(bound) {
            activity.getApplicationContext().unbindService(connection);
            activity.getApplicationContext().stopService(serviceIntent);
        }

        serviceIntent = null;
        activity = null;
        service = null;
        bound = false;
    }

    public void showIfLoggedIn() {
        if(service == null) {
            Logger.e("浮标服务未初始化或发生异常");
            return;
        }

        // A non-empty openId counts as logged in; otherwise the ball is hidden, not released.
        if(!TextUtils.isEmpty(SdkBackLoginInfo.getInstance().openId)) {
            service.showBall();
        } else {
            hide();
        }
    }
}
