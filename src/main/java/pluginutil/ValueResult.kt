/*
 * Answers a value-returning call with either its value or a throwable.
 */
package pluginutil

/** The answer to a call that returns a value. */
interface ValueResult {
    fun success(value: Any?)
    fun error(error: Throwable?)
}
