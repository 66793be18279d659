/*
 * A no-argument callback with one abstract method, so it can be written as a lambda.
 */
package util

/** Told when an audio track has been released. */
fun interface ReleaseListener {
    fun onReleased()
}
