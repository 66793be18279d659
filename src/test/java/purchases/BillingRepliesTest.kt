/*
 * Checks the replies a CallbackAdapter sends to a ResultCallback for billing outcomes. The result
 * is always passed on as a map of responseCode and debugMessage. It goes alone, paired with a
 * purchase list, or paired with an empty string for failure and cancel.
 */
package purchases

import app.dispatch.CallbackAdapter
import billing.ResultInfo
import inapp.CancelReply
import inapp.FailureReply
import inapp.PurchasesReply
import org.junit.Assert.assertEquals
import org.junit.Test
import plugins.ResultCallback

class BillingRepliesTest {
    private val received = mutableListOf<Any?>()
    private val adapter = CallbackAdapter(ResultCallback { received += it }, 0)
    private val result = ResultInfo(7, "owned")
    private val sent = mapOf("responseCode" to 7, "debugMessage" to "owned")

    @Test
    fun resultListAnswersResultWithPurchases() {
        adapter.sendResultList(result, listOf("purchase"))
        // A null purchase list is expected to arrive as an empty list, not as null.
        adapter.sendResultList(result, null)
        assertEquals(listOf(PurchasesReply(sent, listOf("purchase")), PurchasesReply(sent, emptyList())), received)
    }

    @Test
    fun resultAnswersResultAlone() {
        adapter.sendResult(result)
        assertEquals(listOf(sent), received)
    }

    @Test
    fun failureAnswersResultWithEmptyString() {
        adapter.sendFailure(result)
        assertEquals(listOf(FailureReply(sent, "")), received)
    }

    @Test
    fun cancelAnswersResultWithEmptyString() {
        adapter.sendCancel(result)
        assertEquals(listOf(CancelReply(sent, "")), received)
    }
}
