/*
 * Holds the caption outputs; each output collects its (time, bytes) samples in the order they
 * arrive.
 */
package extract

/** Reads caption data out of SEI messages into each of [outputs]. */
class SeiParser(@JvmField val outputs: List<Output>) {
    /** A caption track: keeps each sample (time in microseconds, cc_data triplets) it is given. */
    class Output {
        @JvmField val samples = ArrayList<Pair<Long, ByteArray>>()
    }
}
