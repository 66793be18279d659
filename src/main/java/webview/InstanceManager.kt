/*
 * Maps objects to numeric identifiers in both directions, looking them up by identity, so equal
 * but distinct objects get separate identifiers.
 */
package webview

import java.util.IdentityHashMap

/** Keeps the instances shared with the UI side under identifiers. */
class InstanceManager {
    /**
     * Each new identifier is the map size before insertion (0, 1, 2 and so on), and nothing
     * removes entries, so no identifier repeats.
     */
    private val identifiers = IdentityHashMap<Any, Long>()
    private val instances = HashMap<Long, Any>()

    fun containsInstance(instance: Any): Boolean = identifiers.containsKey(instance)

    /** The identifier of [instance], adding it under a new one when it is not held. */
    fun addInstance(instance: Any): Long = identifiers.getOrPut(instance) { identifiers.size.toLong().also { instances[it] = instance } }

    fun getInstance(identifier: Long): Any? = instances[identifier]
}
