/*
 * Answers a call that returns nothing: completion, or a throwable that may be null.
 */
package pluginutil

/** The answer to a call that returns nothing. */
interface VoidResult {
    fun complete()
    fun error(error: Throwable?)
}
