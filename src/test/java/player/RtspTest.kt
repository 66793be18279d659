/*
 * Drives RTSP transport setup and message sending through DispatchRunnable, which runs at once on
 * the test thread. The first test gives one RtspPeriod two loads, one interleaved over TCP and one
 * over UDP, and checks that tracks are set up only after both have a transport. The second checks
 * that bytes reach the stream and that a failing write does not escape run.
 */
package player

import app.dispatch.DispatchRunnable
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.OutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import rtsp.DataChannel
import rtsp.LoadInfo
import rtsp.MessageSender
import rtsp.RtspPeriod
import rtsp.TransportCallback

class RtspTest {
    @Test
    fun tracksAreSetUpOnceEveryLoadHasItsTransport() {
        val period = RtspPeriod(RtspPeriod.Client(RtspPeriod.MessageChannel()))
        val tcpLoad = LoadInfo(period)
        val udpLoad = LoadInfo(period)
        val interleaved = DataChannel(2, true)
        DispatchRunnable(TransportCallback(TransportCallback.Loadable(tcpLoad)), "RTP/AVP/TCP;interleaved=2-3", interleaved, 16).run()
        assertTrue(period.usingTcp)
        assertFalse(period.tracksSetUp)
        // Bytes arriving on interleaved channel 2 must reach the DataChannel registered for that
        // channel.
        period.client.messageChannel.dataListeners.getValue(2)(byteArrayOf(7))
        assertEquals(1, interleaved.received.size)

        DispatchRunnable(TransportCallback(TransportCallback.Loadable(udpLoad)), "RTP/AVP;unicast", DataChannel(5000, false), 16).run()
        assertEquals("RTP/AVP;unicast", udpLoad.transport)
        // The UDP load registers no interleaved listener, so channel 2 stays the only key.
        assertEquals(setOf(2), period.client.messageChannel.dataListeners.keys)
        assertTrue(period.tracksSetUp)
    }

    @Test
    fun messagesAreWrittenAndFailedWritesSwallowed() {
        val out = ByteArrayOutputStream()
        DispatchRunnable(MessageSender(out), "OPTIONS * RTSP/1.0".toByteArray(), null, 17).run()
        assertEquals("OPTIONS * RTSP/1.0", out.toString())
        val failing = object : OutputStream() {
            override fun write(b: Int) = throw IOException("closed")
        }
        DispatchRunnable(MessageSender(failing), byteArrayOf(1), null, 17).run()
    }
}
