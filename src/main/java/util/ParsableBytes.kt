/*
 * Reads big-endian unsigned values from a byte array, advancing position by every byte read, with
 * no bounds check beyond the array's own.
 */
package util

/** A byte array read from [position] on. */
class ParsableBytes(@JvmField val data: ByteArray) {
    @JvmField var position = 0

    fun bytesLeft() = data.size - position

    /**
     * Masking with 0xFF turns the byte -1 into 255.
     */
    fun readUnsignedByte() = data[position++].toInt() and 0xFF

    fun readUnsignedShort() = (readUnsignedByte() shl 8) or readUnsignedByte()

    /**
     * For bytes 01 02 03 04 this gives 0x01020304; a set top bit yields a negative Int.
     */
    fun readInt() = (readUnsignedShort() shl 16) or readUnsignedShort()

    fun skipBytes(count: Int) {
        position += count
    }
}
