/*
 * Wraps a single PlayerImpl in an immutable holder.
 */
package app.dispatch

class PlayerRef(@JvmField val player: PlayerImpl)
