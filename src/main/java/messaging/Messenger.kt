/*
 * Declares the channel messenger contract: send bytes with an optional reply, and register or
 * clear a per-channel handler that is always given a reply object.
 */
package messaging

/** The binary messenger: where the host (UI) side and the program exchange messages by channel name. */
interface Messenger {
    fun interface Reply {
        fun reply(bytes: ByteArray?)
    }

    fun interface Handler {
        fun onMessage(bytes: ByteArray?, reply: Reply)
    }

    fun send(channel: String, message: ByteArray?, reply: Reply?)

    fun setMessageHandler(channel: String, handler: Handler?)
}
