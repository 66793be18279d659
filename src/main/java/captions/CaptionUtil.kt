/*
 * Parses SEI payloads from a buffer and copies caption cc_data triplets into each output's sample
 * list. consumeSei reads each payload's type and size with readSize and checks the registered
 * user-data header. When the header matches, it calls consumeCcData. Either way it then jumps to
 * the payload's end, so header bytes left unread are skipped.
 */
package captions

import extract.SeiParser
import util.ParsableBytes

/** Reads closed-caption cc_data out of SEI messages, as ATSC A/53 and ANSI/SCTE 128 lay it out. */
object CaptionUtil {
    private const val PAYLOAD_TYPE_USER_DATA_REGISTERED = 4
    private const val COUNTRY_CODE = 0xB5
    private const val PROVIDER_CODE_ATSC = 0x31
    private const val USER_IDENTIFIER_GA94 = 0x47413934
    private const val USER_DATA_TYPE_CC_DATA = 3

    /** Walks the SEI messages and consumes the cc_data of each one that carries captions; the last byte is the RBSP trailing bits. */
    @JvmStatic
    fun consumeSei(timeUs: Long, buffer: ParsableBytes, outputs: List<SeiParser.Output>) {
        while (buffer.bytesLeft() > 1) {
            val payloadType = readSize(buffer)
            val payloadSize = readSize(buffer)
            // A size of -1 (the buffer ran out) or a size larger than the remaining bytes ends
            // parsing, so nothing is read past the buffer.
            if (payloadSize < 0 || payloadSize > buffer.bytesLeft()) return
            val next = buffer.position + payloadSize
            // The && chain reads header bytes only while the earlier checks pass. The minimum of
            // 10 covers country 1, provider 2, identifier 4, type 1, flags 1 and em_data 1. A
            // mismatch leaves the position mid-payload, which the reset to next undoes.
            if (payloadType == PAYLOAD_TYPE_USER_DATA_REGISTERED && payloadSize >= 10 &&
                buffer.readUnsignedByte() == COUNTRY_CODE &&
                buffer.readUnsignedShort() == PROVIDER_CODE_ATSC &&
                buffer.readInt() == USER_IDENTIFIER_GA94 &&
                buffer.readUnsignedByte() == USER_DATA_TYPE_CC_DATA
            ) {
                consumeCcData(timeUs, buffer, outputs)
            }
            buffer.position = next
        }
    }

    /** Hands the cc_count triplets to every output as one sample at [timeUs], when process_cc_data_flag is set. */
    @JvmStatic
    fun consumeCcData(timeUs: Long, buffer: ParsableBytes, outputs: List<SeiParser.Output>) {
        val flags = buffer.readUnsignedByte()
        buffer.skipBytes(1) // em_data
        val start = buffer.position
        // cc_count is the low five bits and each triplet is 3 bytes. For example, flags 0x43 gives
        // 3 triplets (9 bytes), and its 0x40 bit is set, so the triplets are copied.
        val end = start + (flags and 0x1F) * 3
        if (flags and 0x40 != 0) {
            for (output in outputs) output.samples.add(timeUs to buffer.data.copyOfRange(start, end))
        }
        // The position moves past the triplets even when the process flag is clear.
        buffer.position = end
    }

    /** An SEI payload type or size: the sum of its bytes up to the first that is not 0xFF; -1 at the end of the buffer. */
    private fun readSize(buffer: ParsableBytes): Int {
        var size = 0
        do {
            if (buffer.bytesLeft() == 0) return -1
            val b = buffer.readUnsignedByte()
            // For example, bytes FF FF 05 give 255 + 255 + 5 = 515.
            size += b
        } while (b == 0xFF)
        return size
    }
}
