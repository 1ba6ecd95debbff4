/*
 * Builds a new bounded thread pool for background tasks on each call.
 */
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Deprecated Pool of threads for async tasks.
 */
@Deprecated
public abstract class ThreadPools {

    public static Executor createExecutor() {
        final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(80);
        // Up to 60 threads start first and later tasks queue. Only once 80 tasks are queued do
        // extra threads start, up to 80 in total, and idle extra threads end after 10 seconds.
        return new ThreadPoolExecutor(60, 80, 10, TimeUnit.SECONDS, queue);
    }

}
