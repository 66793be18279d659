/*
 * Encodes outgoing messages with the codec and sends them on the named channel, decoding any reply
 * bytes before handing them to the typed Reply. A null Reply sends no reply callback.
 */
package channel

import messaging.Codec
import messaging.Messenger

/** A channel of typed messages over a [Messenger]; [taskQueue] is not used here. */
class MessageChannel(
    private val messenger: Messenger,
    private val name: String,
    private val codec: Codec,
    @Suppress("unused") private val taskQueue: Any?
) {
    fun interface Reply {
        fun reply(reply: Any?)
    }

    fun send(message: Any?, reply: Reply?) {
        messenger.send(name, codec.encode(message), reply?.let { r -> Messenger.Reply { r.reply(codec.decode(it)) } })
    }
}
