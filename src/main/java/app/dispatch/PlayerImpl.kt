/*
 * Holds the player's mutable metadata, timeline and period index; currentTimeline returns the
 * timeline field as it is.
 */
package app.dispatch

import common.MediaDetails
import common.TimelinePeriod

/** The player: its media metadata, its timeline and the index of the period it plays in it. */
class PlayerImpl(@JvmField var metadata: MediaDetails, @JvmField var timeline: List<TimelinePeriod>, @JvmField var currentPeriodIndex: Int) {
    fun currentTimeline() = timeline
}
