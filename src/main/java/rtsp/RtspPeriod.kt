/*
 * Tracks a period's loads and whether its tracks are set up; loadInfos fills as each LoadInfo is
 * constructed against this period.
 */
package rtsp

/** A media period streamed over RTSP through [client]. */
class RtspPeriod(@JvmField val client: Client) {
    @JvmField val loadInfos = ArrayList<LoadInfo>()
    @JvmField var usingTcp = false
    @JvmField var tracksSetUp = false

    /** Sets the tracks up once every load info has its transport. */
    fun maybeSetupTracks() {
        // Because all is true on an empty list, a period with no loads is marked set up at once.
        if (loadInfos.all { it.transport != null }) tracksSetUp = true
    }

    class Client(@JvmField val messageChannel: MessageChannel)

    /** The RTSP connection: interleaved binary data goes to the listener of its channel number. */
    class MessageChannel {
        @JvmField val dataListeners = HashMap<Int, (ByteArray) -> Unit>()
    }
}
