/*
 * Takes a reply's value, which may be null, through one method.
 */
package plugins

/** Receives the value of a reply. */
fun interface ResultCallback {
    fun success(result: Any?)
}
