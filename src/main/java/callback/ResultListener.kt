/*
 * Declares a single-method callback taking a source and an Action.
 */
package callback

/** Told by an ad SDK of the action it was given and who ran it. */
fun interface ResultListener {
    fun onResult(source: Any?, action: Action)
}
