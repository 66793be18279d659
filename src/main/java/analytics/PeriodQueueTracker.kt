/*
 * Holds the tracked period keys and maps each key to the timeline that contains it.
 * updateTimelines rebuilds that map from the queue and the three single periods, and
 * findCurrentPlayerPeriod matches the player's current period uid against the queue.
 */
package analytics

import app.dispatch.PlayerImpl
import com.google.common.collect.ImmutableList
import common.TimelinePeriod
import source.PeriodKey

/** Tracks the queue of media periods and the timeline each of them belongs to. */
class PeriodQueueTracker {
    @JvmField var periodQueue: List<Any?> = ImmutableList.of()
    @JvmField var playingPeriod: PeriodKey? = null
    @JvmField var readingPeriod: PeriodKey? = null
    @JvmField var currentPlayerPeriod: PeriodKey? = null
    @JvmField var period: TimelinePeriod? = null
    @JvmField var timelines: Map<PeriodKey, List<TimelinePeriod>> = emptyMap()

    /** Keeps [timeline] for each tracked period that it holds. */
    fun updateTimelines(timeline: List<TimelinePeriod>) {
        // The map is rebuilt from scratch on each call, so keys whose periodUid is not among these
        // uids drop out.
        val uids = timeline.map { it.uid }
        // Null single periods and queue entries that are not PeriodKey are filtered out. A key
        // present twice appears once, because associateWith keys by equality.
        timelines = (periodQueue + listOf(playingPeriod, readingPeriod, currentPlayerPeriod))
            .filterIsInstance<PeriodKey>().filter { it.periodUid in uids }.associateWith { timeline }
    }

    companion object {
        /** The period of [queue] (or, when it is empty, [playingPeriod]) that the player is in by its timeline, else null. */
        @JvmStatic
        fun findCurrentPlayerPeriod(player: PlayerImpl, queue: ImmutableList<*>, playingPeriod: PeriodKey?, period: TimelinePeriod?): PeriodKey? {
            // Null when the index lies outside the timeline, for example index 3 in a timeline of
            // two periods.
            val uid = player.currentTimeline().getOrNull(player.currentPeriodIndex)?.uid ?: return null
            return (if (queue.isEmpty()) listOfNotNull(playingPeriod) else queue)
                .firstOrNull { (it as PeriodKey).periodUid == uid } as PeriodKey?
        }
    }
}
