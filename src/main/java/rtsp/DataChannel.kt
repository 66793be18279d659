/*
 * Holds a track's local port and, only when interleaved, a listener that appends each handed array
 * to received; otherwise the listener is null.
 */
package rtsp

/** The channel a track's RTP data arrives on: interleaved in the RTSP connection, where it keeps the data it is handed, or a UDP port. */
class DataChannel(private val localPort: Int, interleaved: Boolean) {
    @JvmField val received = ArrayList<ByteArray>()
    private val binaryDataListener: ((ByteArray) -> Unit)? = if (interleaved) { data -> received.add(data) } else null

    fun getBinaryDataListener() = binaryDataListener

    fun getLocalPort() = localPort
}
