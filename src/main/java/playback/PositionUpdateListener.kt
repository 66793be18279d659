/*
 * Declares one callback that receives a sample's bytes with its presentation time.
 */
package playback

import util.ParsableBytes

/** Takes the bytes of a sample presented at [presentationTimeUs]. */
fun interface PositionUpdateListener {
    fun dispatchPositionUpdate(presentationTimeUs: Long, buffer: ParsableBytes)
}
