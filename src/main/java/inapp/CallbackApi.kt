/*
 * Holds the messenger for callback messages and one lazily built codec that extends the standard
 * codec with the choice types. Each of these types is written as a tagged value: details and
 * products as field lists in constructor order, and ProductType as its ordinal. readCustom
 * rebuilds them in that same order.
 */
package inapp

import messaging.Codec
import messaging.Messenger
import messaging.StandardCodec

/** Sends the in-app purchase callbacks to the UI side over [messenger]. */
class CallbackApi(val messenger: Messenger) {
    companion object {
        val codec: Lazy<Codec> = lazy { CallbackApiCodec() }
    }
}

/** The standard codec with the choice types of this API. */
class CallbackApiCodec : StandardCodec() {
    override fun writeCustom(value: Any): Pair<String, Any?>? = when (value) {
        is ChoiceDetails -> "ChoiceDetails" to listOf(value.originalExternalTransactionId, value.externalTransactionToken, value.products)
        is ChoiceProduct -> "ChoiceProduct" to listOf(value.id, value.offerToken, value.type)
        is ProductType -> "ProductType" to value.ordinal
        else -> null
    }

    override fun readCustom(tag: String, value: Any?): Any? {
        // For example, 1 reads back as SUBS; an ordinal beyond the enum throws.
        if (tag == "ProductType") return ProductType.entries[value as Int]
        val fields = value as List<*>
        return when (tag) {
            "ChoiceDetails" -> ChoiceDetails(fields[0] as String?, fields[1] as String, (fields[2] as List<*>).map { it as ChoiceProduct })
            "ChoiceProduct" -> ChoiceProduct(fields[0] as String, fields[1] as String?, fields[2] as ProductType)
            else -> super.readCustom(tag, value)
        }
    }
}
