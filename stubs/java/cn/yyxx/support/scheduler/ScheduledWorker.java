// Stand-in for the support library's periodic task runner; usable again after cancel().
package cn.yyxx.support.scheduler;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledWorker {

    private final int poolSize;
    private ScheduledExecutorService executor;

    public ScheduledWorker(int poolSize) {
        this.poolSize = poolSize;
    }

    public synchronized void invokeAtFixedRate(Runnable task, long initialDelay, long period, TimeUnit unit) {
        if (executor == null) {
            executor = Executors.newScheduledThreadPool(poolSize);
        }
        executor.scheduleAtFixedRate(task, initialDelay, period, unit);
    }

    /** Stops all scheduled tasks. */
    public synchronized void cancel() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }
}
