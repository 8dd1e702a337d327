// Stand-in for the support library's shared request queue: requests run on a background pool and
// their results are delivered on the main looper.
package cn.yyxx.support.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import cn.yyxx.support.volley.source.HttpDispatcher;
import cn.yyxx.support.volley.source.Request;

public class VolleySingleton {

    private static VolleySingleton sInstance;

    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private VolleySingleton() {
    }

    public static synchronized VolleySingleton getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VolleySingleton();
        }
        return sInstance;
    }

    public <T> void addToRequestQueue(Context context, final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpDispatcher.dispatch(request, mainHandler);
            }
        });
    }
}
