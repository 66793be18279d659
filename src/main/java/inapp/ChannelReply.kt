/*
 * Turns each decoded reply into a Result for the callback. A null reply, which the messenger gives
 * when nothing handles the channel, takes the channel-error branch. The error code goes through
 * toString, so a code that is not a string still works; caseId is not read.
 */
package inapp

import channel.MessageChannel
import support.CallHelpers

/**
 * The reply of a message on [channelName]: a one-item list is success, a three-item list an error
 * with code, message and details, anything else a connection error.
 */
open class ChannelReply(
    private val callback: (Result<Any?>) -> Unit,
    private val channelName: String,
    @JvmField val caseId: Int
) : MessageChannel.Reply {
    override fun reply(reply: Any?) {
        callback(when {
            reply is List<*> && reply.size == 1 -> Result.success(reply[0])
            reply is List<*> && reply.size == 3 -> Result.failure(CallHelpers.buildError(reply[0].toString(), reply[1] as String?, reply[2]))
            else -> Result.failure(CallHelpers.buildError("channel-error", "Unable to establish connection on channel: '$channelName'.", ""))
        })
    }
}
