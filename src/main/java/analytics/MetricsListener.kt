/*
 * Holds mutable playback metric fields, starting at null or zero, that other code reads and writes
 * directly.
 */
package analytics

import common.PlaybackError

/** Keeps the playback metrics that the events report: the pending error, frame totals and the I/O error type. */
class MetricsListener {
    @JvmField var pendingError: PlaybackError? = null
    @JvmField var droppedFrames = 0
    @JvmField var playedFrames = 0
    @JvmField var ioErrorType = 0
}
