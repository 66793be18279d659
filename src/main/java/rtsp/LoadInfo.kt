/*
 * Each load adds itself to its period's loadInfos when constructed, with transport starting null.
 */
package rtsp

/** One track load of [period], with the RTSP transport its data channel uses once known. */
class LoadInfo(@JvmField val period: RtspPeriod) {
    @JvmField var transport: String? = null

    init {
        period.loadInfos.add(this)
    }
}
