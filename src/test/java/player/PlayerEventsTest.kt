/*
 * Checks that CallbackAdapter, given a payload and a case number, hands the payload to the
 * matching listener method. Player events go to a PlayerListener and metrics events to a
 * MetricsListener. Each test invokes adapters on one listener, then compares what that listener
 * recorded or now holds.
 */
package player

import analytics.EventTiming
import analytics.MetricsListener
import app.dispatch.CallbackAdapter
import app.dispatch.DecoderStats
import app.dispatch.PlayerImpl
import app.dispatch.PlayerRef
import common.AudioSettings
import common.MediaDetails
import common.MetadataEntries
import common.PlaybackError
import common.PlayerListener
import java.io.IOException
import load.LoadData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import source.LoadEvent
import text.CueSet

class PlayerEventsTest {
    @Test
    fun playerEventsReachTheListener() {
        val heard = ArrayList<Any>()
        val listener = object : PlayerListener {
            override fun onMediaMetadataChanged(metadata: MediaDetails) { heard.add(metadata) }
            override fun onAudioAttributesChanged(attributes: AudioSettings) { heard.add(attributes) }
            override fun onCues(cues: CueSet) { heard.add(cues) }
            override fun onMetadata(entries: MetadataEntries) { heard.add(entries) }
        }
        val playerMetadata = MediaDetails()
        val targets = listOf(MediaDetails(), AudioSettings(), CueSet(), PlayerRef(PlayerImpl(playerMetadata, emptyList(), 0)), MetadataEntries())
        // The list index doubles as the case number, so cases 0 to 4 run in list order. For the
        // PlayerRef at case 3, the listener is expected to get the MediaDetails given to its
        // PlayerImpl, not the ref itself.
        targets.forEachIndexed { caseId, target -> CallbackAdapter(target, caseId).invoke(listener) }
        assertEquals(listOf(targets[0], targets[1], targets[2], playerMetadata, targets[4]), heard)
    }

    @Test
    fun metricsEventsUpdateTheListener() {
        val metrics = MetricsListener()
        val error = PlaybackError("decoder failed")
        CallbackAdapter(error, 6).invoke(metrics)
        CallbackAdapter(DecoderStats(2, 30), 7).invoke(metrics)
        // The two case-7 calls are summed: dropped frames 2 + 1 = 3 and played frames 30 + 10 =
        // 40.
        CallbackAdapter(DecoderStats(1, 10), 7).invoke(metrics)
        // The five-argument adapter carries a failed load, and the expected ioErrorType 4 is the
        // value given to LoadData.
        CallbackAdapter(EventTiming(), LoadEvent(), LoadData(4), IOException(), false).invoke(metrics)
        assertSame(error, metrics.pendingError)
        assertEquals(listOf(3, 40, 4), listOf(metrics.droppedFrames, metrics.playedFrames, metrics.ioErrorType))
    }
}
