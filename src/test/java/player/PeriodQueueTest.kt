/*
 * Dispatches case 0 with a PeriodQueue whose analytics collector feeds a PeriodQueueTracker, then
 * checks the playing, reading and current periods and which timelines are kept.
 */
package player

import analytics.PeriodQueueTracker
import app.dispatch.DispatchRunnable
import app.dispatch.PeriodQueue
import app.dispatch.PlayerImpl
import com.google.common.collect.ImmutableList
import common.MediaDetails
import common.TimelinePeriod
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import source.PeriodKey

class PeriodQueueTest {
    @Test
    fun queueChangeUpdatesTheTracker() {
        val a = PeriodKey("a")
        val b = PeriodKey("b")
        val gone = PeriodKey("gone")
        val tracker = PeriodQueueTracker()
        // The final 1 makes period b current, and currentPeriodIndex later moves the current
        // period to a.
        val player = PlayerImpl(MediaDetails(), listOf(TimelinePeriod("a"), TimelinePeriod("b")), 1)
        val queue = PeriodQueue(PeriodQueue.AnalyticsCollector(tracker, player))
        // The queue is a, b, gone, with gone as the reading period; the playing period is the head
        // of the queue.
        DispatchRunnable(queue, ImmutableList.Builder<PeriodKey>().add(a, b, gone), gone, 0).run()
        assertEquals(listOf(a, b, gone), tracker.periodQueue)
        assertEquals(listOf(a, gone, b), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPlayerPeriod))
        // gone has no timeline period, so only a and b get timelines.
        assertEquals(setOf(a, b), tracker.timelines.keys)

        // An empty queue moves nothing and a set current period stays; once cleared, the playing period is found.
        player.currentPeriodIndex = 0
        DispatchRunnable(queue, ImmutableList.Builder<PeriodKey>(), null, 0).run()
        assertSame(b, tracker.currentPlayerPeriod)
        tracker.currentPlayerPeriod = null
        DispatchRunnable(queue, ImmutableList.Builder<PeriodKey>(), null, 0).run()
        // With the current period cleared, it is looked up again at index 0, giving a, while the
        // playing and reading periods stay as they were.
        assertEquals(listOf(a, gone, a), listOf(tracker.playingPeriod, tracker.readingPeriod, tracker.currentPlayerPeriod))
        assertEquals(setOf(a), tracker.timelines.keys)
    }
}
