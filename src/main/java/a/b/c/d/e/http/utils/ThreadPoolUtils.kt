package a.b.c.d.e.http.utils

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * The worker pool that runs requests and reply parsing off the main thread.
 */
object ThreadPoolUtils {
    /**
     * Reuses idle threads, and starts a new one whenever all are busy, with no upper limit.
     */
    private val pool: ExecutorService = Executors.newCachedThreadPool()

    fun execute(runnable: Runnable) {
        pool.execute(runnable)
    }
}
