/*
 * Names channels and builds errors that carry a code, a message and details.
 */
package support

object CallHelpers {
    /** An error answered on a channel: a code, a message and details. */
    class CallError(val code: String, message: String?, val details: Any?) : RuntimeException(message)

    /**
     * An empty suffix gives base unchanged; otherwise a dot joins the two, so ("a", "b") gives
     * "a.b".
     */
    @JvmStatic
    fun channelName(base: String, suffix: String): String = if (suffix.isEmpty()) base else "$base.$suffix"

    @JvmStatic
    fun buildError(code: String, message: String?, details: Any?): CallError = CallError(code, message, details)
}
