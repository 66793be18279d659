/*
 * An exception type that carries only an optional message and no cause.
 */
package common

class PlaybackError(message: String?) : Exception(message)
