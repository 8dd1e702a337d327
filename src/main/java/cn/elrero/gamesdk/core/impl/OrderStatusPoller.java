/*
 * Tracks unconfirmed orders by storing them in an MMKV store keyed by order id and polling the
 * server on a countdown. startPolling runs one CountDownTimer per order that calls
 * queryOrderStatus at set minutes. Each response either settles the order (remove it, cancel its
 * timer, dispatch), drops it after the fourth query, or saves its updated progress.
 * pollCachedOrders reloads the stored orders and restarts their timers from the recorded
 * lastQueryTime. The singleton's timers map is the state shared by startPolling, cancelTimer and
 * cancelAll.
 */
package cn.elrero.gamesdk.core.impl;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import cn.elrero.gamesdk.base.utils.Logger;
import cn.elrero.gamesdk.base.utils.MMKVUtils;
import cn.elrero.gamesdk.core.entity.CacheOrderInfo;
import cn.elrero.gamesdk.core.entity.ResultInfo;
import cn.elrero.gamesdk.core.internal.IRequestCallback;
import cn.elrero.gamesdk.core.internal.ResultDispatcher;
import cn.elrero.gamesdk.core.network.SdkRequest;
import cn.yyxx.support.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderStatusPoller {
    /**
     * Live timers keyed by order id. Starting a second poll for the same id replaces the map
     * entry, so cancelTimer reaches only the newest timer.
     */
    private final HashMap<String, CountDownTimer> timers = new HashMap<>();

    private OrderStatusPoller() {
    }

    private static final class SingletonHolder {
        private static final OrderStatusPoller instance = new OrderStatusPoller();
    }

    public static OrderStatusPoller getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Stops every timer but leaves the entries in the map, so a later cancelTimer on the same id
     * still finds them.
     */
    public void cancelAll() {
        if (timers.size() > 0) {
            for (CountDownTimer countDownTimer : timers.values()) {
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
            }
        }
    }

    public void pollCachedOrders(Context context, ResultDispatcher resultDispatcher) {
        ArrayList<CacheOrderInfo> cacheOrderList = loadCachedOrders();
        // loadCachedOrders signals an empty store with null rather than with an empty list.
        if (null == cacheOrderList) {
            Logger.e("没有缓存的订单信息");
            return;
        }

        Logger.i("开始轮询缓存的订单信息");
        for (CacheOrderInfo cacheOrder : cacheOrderList) {
            Logger.d("cache : " + cacheOrder.toString());
            startPolling(context, cacheOrder, resultDispatcher);
        }
    }

    public void saveOrder(final CacheOrderInfo cacheOrderInfo) {
        String orderJson = CacheOrderInfo.toJsonString(cacheOrderInfo);
        // Writes under the order id, so saving the same order again overwrites its earlier JSON,
        // including queryCount and lastQueryTime.
        MMKVUtils.getInstance().orderKV.encode(cacheOrderInfo.orderId, orderJson);
    }

    public void cancelTimer(String orderId) {
        if (timers.size() > 0) {
            CountDownTimer countDownTimer = timers.remove(orderId);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    public ArrayList<CacheOrderInfo> loadCachedOrders() {
        ArrayList<CacheOrderInfo> cacheOrderList = new ArrayList<>();
        String[] keyArray = MMKVUtils.getInstance().orderKV.allKeys();

        int keySize = null == keyArray ? 0 : keyArray.length;
        if (keySize > 0) {
            for (String orderId : keyArray) {
                String orderJson = MMKVUtils.getInstance().orderKV.decodeString(orderId);
                CacheOrderInfo cacheOrderInfo = CacheOrderInfo.parse(orderJson);
                cacheOrderList.add(cacheOrderInfo);
            }
            return cacheOrderList;
        }
        // Returns null when the store has no keys; otherwise it returns one parsed entry per
        // stored key.
        return null;
    }

    private void queryOrderStatus(final Context context, final CacheOrderInfo orderInfo, final ResultDispatcher resultDispatcher) {
        SdkRequest.getInstance().fetchOrderStatus(context, orderInfo.orderId, new IRequestCallback() {
            @Override
            public void onResponse(ResultInfo resultInfo) {
                // Settles the order only when the request succeeded, returned data, and that data
                // has "c_b_status". A c_b_status of 0 dispatches success and any other value
                // dispatches failure. A successful response without the key leaves the order
                // stored and the timer running.
                if (resultInfo.code == 0 && !TextUtils.isEmpty(resultInfo.data)) {
                    try {
                        JSONObject responseJson = new JSONObject(resultInfo.data);
                        if (JsonUtils.hasJsonKey(responseJson, "c_b_status")) {
                            removeOrder(orderInfo.orderId);
                            cancelTimer(orderInfo.orderId);
                            boolean success = responseJson.getInt("c_b_status") == 0;
                            resultDispatcher.dispatch(orderInfo, success);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (orderInfo.queryCount >= 4) {
                    Logger.d("查询次数越界，移除缓存订单" + " : " + orderInfo.orderId);
                    removeOrder(orderInfo.orderId);
                    cancelTimer(orderInfo.orderId);
                } else {
                    saveOrder(orderInfo);
                }
            }
        });
    }

    // 在第 1、3、7、15 分钟查询订单状态
    public void startPolling(final Context context, final CacheOrderInfo orderInfo, final ResultDispatcher resultDispatcher) {
        // The total run is 15 minutes minus the minutes already used, ticking once a minute. A
        // fresh order (lastQueryTime 0) runs 900000 ms. One resumed after the second query
        // (lastQueryTime 3) runs 720000 ms, so only the 8-minute case and onFinish remain. At 15
        // or more the length is zero or negative, and Android's CountDownTimer calls onFinish at
        // once.
        CountDownTimer countDownTimer = new CountDownTimer(15 * 60 * 1000 - orderInfo.lastQueryTime * 60 * 1000, 60 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division rounds down, so case 14 matches while 14 to 15 minutes remain,
                // which is during the first minute of a fresh timer.
                int minutesLeft = (int) (millisUntilFinished / 60000);

                switch (minutesLeft) {
                    case 14:
                        Logger.d("第一次查询 : " + orderInfo.orderId);
                        orderInfo.lastQueryTime = 1;
                        orderInfo.queryCount = 1;
                        queryOrderStatus(context, orderInfo, resultDispatcher);
                        break;
                    case 12:
                        orderInfo.lastQueryTime = 3;
                        orderInfo.queryCount = 2;
                        queryOrderStatus(context, orderInfo, resultDispatcher);
                        Logger.d("第二次查询 : " + orderInfo.orderId);
                        break;
                    case 8:
                        Logger.d("第三次查询 : " + orderInfo.orderId);
                        orderInfo.lastQueryTime = 7;
                        orderInfo.queryCount = 3;
                        queryOrderStatus(context, orderInfo, resultDispatcher);
                        break;
                }
            }

            @Override
            public void onFinish() {
                Logger.d("第四次查询 : " + orderInfo.orderId);
                orderInfo.lastQueryTime = 15;
                orderInfo.queryCount = 4;
                queryOrderStatus(context, orderInfo, resultDispatcher);
            }
        };
        countDownTimer.start();
        timers.put(orderInfo.orderId, countDownTimer);
    }

    public void removeOrder(String orderId) {
        MMKVUtils.getInstance().orderKV.removeValueForKey(orderId);
    }
}
