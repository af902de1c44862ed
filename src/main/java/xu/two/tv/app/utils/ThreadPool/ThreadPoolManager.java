/*
 * Hands out one process-wide cached thread pool; the holder class loads on the first getInstance
 * call, so the singleton is created lazily without locking.
 */
package xu.two.tv.app.utils.ThreadPool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolManager {
    /**
     * Idle threads end after sixty seconds.
     */
    private final ExecutorService mBackgroundExecutorService = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    private static class ThreadPoolManagerHolder {
        private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    }

    public static ThreadPoolManager getInstance() {
        return ThreadPoolManagerHolder.INSTANCE;
    }

    public ExecutorService getBackgroundExecutorService() {
        return mBackgroundExecutorService;
    }
}
