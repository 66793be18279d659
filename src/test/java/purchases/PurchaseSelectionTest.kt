/*
 * Tests two things. First, the message that carries a user's alternative-billing choice across a
 * platform channel, decoded with the API's own codec. Second, how ChannelReply turns the replies
 * on that channel into results.
 */
package purchases

import app.dispatch.CallbackAdapter
import billing.ChoiceItem
import holder.ValueHolder
import inapp.CallbackApi
import inapp.ChannelReply
import inapp.ChoiceDetails
import inapp.ChoiceProduct
import inapp.ProductType
import messaging.Codec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import support.CallHelpers.CallError

@RunWith(RobolectricTestRunner::class)
class PurchaseSelectionTest {
    private val channel = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling"

    @Test
    fun selectionReachesUiSide() {
        val codec = CallbackApi.codec.value
        val messenger = engine.Messenger()
        val received = mutableListOf<Any?>()
        messenger.setMessageHandler(channel) { bytes, reply ->
            received += codec.decode(bytes)
            reply.reply(codec.encode(listOf(null)))
        }
        // An empty originalExternalTransactionId is expected to be sent as null, while the token
        // passes through unchanged.
        val json = JSONObject().put("originalExternalTransactionId", "").put("externalTransactionToken", "token")
        val items = arrayListOf(ChoiceItem("gold", "offer", "subs"), ChoiceItem("gems", null, "other"))
        CallbackAdapter(CallbackApi(messenger), 0).sendPurchaseSelection(ValueHolder(json, items, null, 0))
        // Type "subs" maps to ProductType.SUBS and any other type, here "other", maps to INAPP. A
        // null offer stays null.
        val products = listOf(ChoiceProduct("gold", "offer", ProductType.SUBS), ChoiceProduct("gems", null, ProductType.INAPP))
        assertEquals(listOf(listOf(ChoiceDetails(null, "token", products))), received)
    }

    @Test
    fun channelReplyOutcomes() {
        val results = mutableListOf<Result<Any?>>()
        val reply = ChannelReply({ results += it }, channel, 2)
        // A one-item list is a success carrying that item. Three items become a CallError with
        // code, message and details. A null reply becomes a "channel-error" whose message names
        // the channel.
        reply.reply(listOf("done"))
        reply.reply(listOf("code", "message", "details"))
        reply.reply(null)
        assertEquals(Result.success("done"), results[0])
        val error = results[1].exceptionOrNull() as CallError
        assertEquals(listOf("code", "message", "details"), listOf(error.code, error.message, error.details))
        val connection = results[2].exceptionOrNull() as CallError
        assertEquals("channel-error", connection.code)
        assertEquals("Unable to establish connection on channel: '$channel'.", connection.message)
    }
}
