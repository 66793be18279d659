/*
 * Process-wide release state: a lock object, a count starting at zero and a nullable executor.
 */
package sink

import java.util.concurrent.ExecutorService

/** The audio tracks being released off the playback thread, and the executor that releases them. */
object TrackSink {
    @JvmField val releaseLock = Any()
    @JvmField var pendingReleaseCount = 0
    @JvmField var releaseExecutor: ExecutorService? = null
}
