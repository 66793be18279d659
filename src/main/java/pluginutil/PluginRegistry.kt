package pluginutil

/** The plugin instances, by name. */
object PluginRegistry {
    @JvmStatic
    val instances: MutableMap<String, Any> = HashMap()
}
