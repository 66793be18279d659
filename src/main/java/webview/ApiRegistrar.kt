/*
 * Bundles the messenger with the instance manager and builds one InstanceCodec over that manager,
 * so every value written or read through getCodec shares one identifier table.
 */
package webview

import messaging.Codec
import messaging.Messenger
import messaging.StandardCodec

/** What the web view APIs share: the messenger to the UI side and the instances known to it. */
class ApiRegistrar(val messenger: Messenger, val instanceManager: InstanceManager) {
    private val instanceCodec = InstanceCodec(instanceManager)

    fun getCodec(): Codec = instanceCodec
}

/** The standard codec that writes any other value as its [InstanceManager] identifier. */
class InstanceCodec(private val instanceManager: InstanceManager) : StandardCodec() {
    /**
     * Values the standard codec cannot write are tagged "instance" with their identifier, and are
     * added to the manager if new.
     */
    override fun writeCustom(value: Any): Pair<String, Any?> = "instance" to instanceManager.addInstance(value)

    /**
     * Only the "instance" tag maps back through the manager, and an unknown identifier reads as
     * null.
     */
    override fun readCustom(tag: String, value: Any?): Any? =
        if (tag == "instance") instanceManager.getInstance((value as Number).toLong()) else super.readCustom(tag, value)
}
