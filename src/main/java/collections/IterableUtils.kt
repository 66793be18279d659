/*
 * Gives an iterable's size without iterating it, using the fallback for anything that is not a
 * Collection.
 */
package collections

object IterableUtils {
    /** The size of [iterable] when it is a collection, else [default]. */
    @JvmStatic
    fun sizeOrDefault(iterable: Iterable<*>, default: Int): Int = if (iterable is Collection<*>) iterable.size else default
}
