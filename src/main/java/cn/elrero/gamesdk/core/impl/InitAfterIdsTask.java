/*
 * Runs on the UI thread after IdsWaitTask. It logs whether an oaid was read, together with
 * retryCount as the seconds waited, then sends the init request with the waiting task's activity
 * and callback.
 */
package cn.elrero.gamesdk.core.impl;

import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.yyxx.support.msa.MsaDeviceIdsHandler;

class InitAfterIdsTask implements Runnable {

    final IdsWaitTask idsWaitTask;

    InitAfterIdsTask(IdsWaitTask idsWaitTask) {
        this.idsWaitTask = idsWaitTask;
    }

    @Override
    public void run() {
        if (TextUtils.isEmpty(MsaDeviceIdsHandler.oaid)) {
            Logger.e("读取到ids失败，共延迟" + idsWaitTask.bridge.retryCount + "s初始化接口，将进行初始化...");
        } else {
            Logger.e("读取到ids，共延迟" + idsWaitTask.bridge.retryCount + "s初始化接口，将进行初始化...");
        }
        idsWaitTask.bridge.sendInitRequest(idsWaitTask.activity, idsWaitTask.callback);
    }

}
