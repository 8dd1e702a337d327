package cn.elrero.gamesdk.core.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One process-wide countdown in seconds, ticking on the main looper. start reports the full time
 * at once, then the time left each second down to 0, after which isRunning is false again.
 */
public class TimeDownUtils {

    public static boolean isRunning = false;

    private static int timeLeft;
    private static TimeDownCallback callback;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private static final Runnable tick = new Runnable() {
        @Override
        public void run() {
            timeLeft--;
            if (timeLeft > 0) {
                handler.postDelayed(this, 1000);
            } else {
                isRunning = false;
            }
            callback.onTime(timeLeft);
        }
    };

    public static void start(int seconds, TimeDownCallback timeDownCallback) {
        handler.removeCallbacks(tick);
        callback = timeDownCallback;
        timeLeft = seconds;
        isRunning = true;
        callback.onTime(timeLeft);
        handler.postDelayed(tick, 1000);
    }

    /**
     * Sends the remaining ticks to another callback; the time left is kept.
     */
    public static void resetCallback(TimeDownCallback timeDownCallback) {
        callback = timeDownCallback;
    }

    public static void cancel() {
        handler.removeCallbacks(tick);
        isRunning = false;
    }

    public interface TimeDownCallback {
        void onTime(int time);
    }
}
