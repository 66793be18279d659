/*
 * Forwards each result unchanged to the wrapped callback; caseId is not read.
 */
package inapp

/** Hands the result of a call on to [callback]. */
class ReplyAdapter(private val callback: (Result<Any?>) -> Unit, @JvmField val caseId: Int) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) = callback(result)
}
