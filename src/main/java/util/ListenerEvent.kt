/*
 * A single-method callback invoked with one value that may be null.
 */
package util

/** An event handed to each listener in turn. */
fun interface ListenerEvent {
    fun invoke(o: Any?)
}
