/*
 * Feeds SEI messages and bare cc_data bytes to SeiParser through CallbackAdapter, and checks that
 * the caption triplets become timed samples on each output.
 */
package player

import app.dispatch.CallbackAdapter
import extract.SeiParser
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import util.ParsableBytes

class CaptionsTest {
    /**
     * Each Int is truncated to its low byte, so 0xFC becomes the Byte -4.
     */
    private fun bytes(vararg values: Int) = ByteArray(values.size) { values[it].toByte() }

    private val triplets = bytes(0xFC, 0x94, 0x20, 0xFD, 0x80, 0x80)

    // cc_data with process_cc_data_flag set and cc_count 2, em_data, the triplets, marker bits.
    private val ccData = bytes(0x42, 0xFF) + triplets + bytes(0xFF)

    @Test
    fun seiCaptionDataReachesEveryOutput() {
        val outputs = listOf(SeiParser.Output(), SeiParser.Output())
        // This is 17 bytes long: the three leading bytes, GA94, one byte, then the nine bytes of
        // ccData.
        val registered = bytes(0xB5, 0x00, 0x31) + "GA94".toByteArray() + bytes(3) + ccData
        // A 256-byte unregistered user data message (size 0xFF + 0x01) whose bytes look like captions,
        // then the registered caption message and the RBSP trailing bits.
        val sei = bytes(5, 0xFF, 0x01) + registered + ByteArray(256 - registered.size) { 1 } +
            bytes(4, registered.size) + registered + bytes(0x80)
        // Since registered is 17 bytes, 239 filler bytes pad the first message, and the parser
        // must skip that message by its size rather than match the caption bytes inside it.
        CallbackAdapter(SeiParser(outputs), 13).dispatchPositionUpdate(1000L, ParsableBytes(sei))
        for (output in outputs) {
            assertEquals(listOf(1000L), output.samples.map { it.first })
            // Each output gets one sample at time 1000 holding exactly the six triplet bytes.
            assertArrayEquals(triplets, output.samples[0].second)
        }
    }

    @Test
    fun bareCcDataIsASampleOnlyWithProcessFlag() {
        val output = SeiParser.Output()
        // The second block's 0x02 keeps cc_count 2 but clears the process flag.
        val buffer = ParsableBytes(ccData + bytes(0x02, 0xFF) + triplets)
        val adapter = CallbackAdapter(SeiParser(listOf(output)), 0)
        adapter.dispatchPositionUpdate(5L, buffer)
        // The second dispatch starts at the flagless block, at offset 9.
        adapter.dispatchPositionUpdate(6L, buffer.apply { position = ccData.size })
        assertEquals(listOf(5L), output.samples.map { it.first })
        assertArrayEquals(triplets, output.samples[0].second)
        // The flagless block is still consumed, so 9 + 2 + 6 = 17 bytes are read in all.
        assertEquals(buffer.data.size, buffer.position)
    }
}
