package rtsp

import java.io.OutputStream

/** Writes RTSP messages to the connection's [outputStream]. */
class MessageSender(@JvmField val outputStream: OutputStream)
