package rtsp

/** Hears the transport that the data channel of [loadable] was opened with. */
class TransportCallback(@JvmField val loadable: Loadable) {
    /** The RTP data load of one track. */
    class Loadable(@JvmField val loadInfo: LoadInfo)
}
