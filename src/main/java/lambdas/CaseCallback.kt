/*
 * Accepts any result and discards it, because invoke does nothing.
 */
package lambdas

/** A callback that takes a result; ids 24 and 29 take the reply of a message whose answer nothing needs. */
class CaseCallback(@JvmField val caseId: Int) : (Result<Any?>) -> Unit {
    override fun invoke(result: Result<Any?>) {}
}
