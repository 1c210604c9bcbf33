package cn.braletor.ott.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Process-wide pool of background threads. Tasks never run on the caller's thread.
 */
public class ThreadExecutor {
    private static final int THREADS = 4;
    private static final ThreadExecutor instance = new ThreadExecutor();

    private final ExecutorService executor;

    private ThreadExecutor() {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "ThreadExecutor-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static ThreadExecutor getInstance() {
        return instance;
    }

    /**
     * Runs {@code task} on a worker thread (sic: "excute" is the name callers use).
     */
    public void excute(Runnable task) {
        executor.execute(task);
    }
}
