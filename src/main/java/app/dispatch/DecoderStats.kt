/*
 * Holds a decoder's dropped and rendered buffer counts as immutable fields.
 */
package app.dispatch

class DecoderStats(@JvmField val droppedBuffers: Int, @JvmField val renderedBuffers: Int)
