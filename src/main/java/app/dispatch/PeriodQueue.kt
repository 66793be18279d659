/*
 * Wraps an analytics collector that pairs a period queue tracker with an optional player.
 */
package app.dispatch

import analytics.PeriodQueueTracker

/** The player's period queue, reported to [analyticsCollector]. */
class PeriodQueue(@JvmField val analyticsCollector: AnalyticsCollector) {
    class AnalyticsCollector(@JvmField val queueTracker: PeriodQueueTracker, @JvmField var player: PlayerImpl?)
}
