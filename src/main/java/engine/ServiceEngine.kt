/*
 * Holds a running flag and a worker around an executor. shutdown queues a completion task before
 * shutting the executor down, so the result completes after the tasks queued earlier. If the
 * executor rejects the task, the result fails instead.
 */
package engine

import futures.SettableResult
import java.util.concurrent.ExecutorService

/** An engine whose [worker] runs its work on an executor while it is [running]. */
class ServiceEngine(@JvmField val worker: Worker) {
    @JvmField var running = true

    class Worker(private val executor: ExecutorService) {
        /** Shuts the executor down; the result completes once the work queued before it has run. */
        fun shutdown(): SettableResult {
            val result = SettableResult()
            try {
                executor.execute(result::complete)
                executor.shutdown()
            } catch (e: Exception) {
                result.fail(e)
            }
            return result
        }
    }
}
