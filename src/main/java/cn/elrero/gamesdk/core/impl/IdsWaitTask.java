/*
 * Runs on the background thread that initialize starts when the device ids are not read yet, and
 * hands over to the UI thread once waiting ends.
 */
package cn.elrero.gamesdk.core.impl;

import android.app.Activity;

import cn.elrero.gamesdk.base.ICallback;
import cn.elrero.gamesdk.base.utils.Logger;

class IdsWaitTask implements Runnable {

    final SdkBridgeImpl bridge;
    final Activity activity;
    final ICallback callback;

    IdsWaitTask(SdkBridgeImpl bridge, Activity activity, ICallback callback) {
        this.bridge = bridge;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Each pass sleeps one second and then counts it. The loop ends when attachBaseContext's
        // callback sets msaReady, or once the count reaches 5. Example: ids arriving at 2.3 s end
        // the loop with retryCount 3.
        while (!bridge.msaReady) {
            try {
                Logger.d("还未读取到ids，延迟1s初始化");
                Thread.sleep(1000);
                this.bridge.retryCount.getAndIncrement();
                // stop waiting for the ids after 5 attempts
                if (this.bridge.retryCount.get() >= 5) {
                    this.bridge.msaReady = true;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        activity.runOnUiThread(new InitAfterIdsTask(this));
    }

}
