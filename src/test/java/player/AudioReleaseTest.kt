/*
 * Checks that releasing audio tracks through dispatch case 1 counts down
 * TrackSink.pendingReleaseCount, shuts down and clears the release executor on the last release,
 * and delivers each listener through the given handler.
 */
package player

import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Looper
import app.dispatch.DispatchRunnable
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sink.TrackSink
import util.ReleaseListener

@RunWith(RobolectricTestRunner::class)
class AudioReleaseTest {
    @Test
    fun lastReleaseShutsTheExecutorDown() {
        val executor = Executors.newSingleThreadExecutor()
        TrackSink.releaseExecutor = executor
        // With two pending releases, only the second dispatch should reach zero and shut the
        // executor down.
        TrackSink.pendingReleaseCount = 2
        var released = 0
        val handler = Handler(Looper.getMainLooper())
        val tracks = List(2) {
            AudioTrack(AudioManager.STREAM_MUSIC, 44100, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, 4096, AudioTrack.MODE_STREAM)
        }
        DispatchRunnable(tracks[0], handler, ReleaseListener { released++ }, 1).run()
        assertFalse(executor.isShutdown)
        DispatchRunnable(tracks[1], handler, ReleaseListener { released++ }, 1).run()
        assertTrue(executor.isShutdown)
        assertNull(TrackSink.releaseExecutor)
        assertEquals(AudioTrack.STATE_UNINITIALIZED, tracks[1].state)
        // Listeners run through the main-looper handler, so none has run before the idle and both
        // have run after it.
        assertEquals(0, released)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, released)
    }
}
