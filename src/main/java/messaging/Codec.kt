/*
 * Encodes a message by wrapping its JSON form in a one-element array and writing the text's bytes,
 * and decodes by reading element 0 back. A null message therefore travels as [null], while null
 * bytes decode straight to null. toJson and fromJson recurse through lists and maps. Values of
 * other types go out through writeTagged and writeCustom, and one-key objects whose key starts
 * with $ come back through readCustom.
 */
package messaging

import org.json.JSONArray
import org.json.JSONObject
import java.util.Base64

/** Turns a message into bytes and back. */
interface Codec {
    fun encode(message: Any?): ByteArray?

    fun decode(bytes: ByteArray?): Any?
}

/**
 * The standard codec: null, booleans, numbers, strings, byte arrays, lists and maps as JSON.
 * A value of another type is written as a one-key object {"$tag": value}; an API extends the
 * codec for its types through [writeCustom] and [readCustom].
 */
open class StandardCodec : Codec {
    override fun encode(message: Any?): ByteArray? = JSONArray().put(toJson(message)).toString().toByteArray()

    override fun decode(bytes: ByteArray?): Any? = bytes?.let { fromJson(JSONArray(String(it)).get(0)) }

    /**
     * Int, Long and Double pass through, while other numbers such as Float widen to Double. Map
     * keys become strings through toString, so a map {1: x} decodes as {"1": x}.
     */
    fun toJson(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Boolean, is String, is Int, is Long, is Double -> value
        is Number -> value.toDouble()
        is ByteArray -> JSONObject().put("\$bytes", Base64.getEncoder().encodeToString(value))
        is Collection<*> -> JSONArray().also { array -> value.forEach { array.put(toJson(it)) } }
        is Map<*, *> -> JSONObject().also { json -> value.forEach { (k, v) -> json.put(k.toString(), toJson(v)) } }
        else -> writeTagged(value)
    }

    fun fromJson(json: Any?): Any? = when (json) {
        null, JSONObject.NULL -> null
        is JSONArray -> (0 until json.length()).map { fromJson(json.get(it)) }.toMutableList()
        is JSONObject -> {
            // singleOrNull gives null for zero keys or several, so only a one-key object can be
            // bytes or tagged. A plain map whose single key starts with $ is read back as a tagged
            // value.
            val key = json.keys().asSequence().singleOrNull()
            when {
                key == "\$bytes" -> Base64.getDecoder().decode(json.getString(key))
                key != null && key.startsWith("\$") -> readCustom(key.substring(1), fromJson(json.get(key)))
                else -> json.keys().asSequence().associateWith { fromJson(json.get(it)) }.toMutableMap()
            }
        }
        else -> json
    }

    private fun writeTagged(value: Any): JSONObject {
        val (tag, plain) = writeCustom(value) ?: throw IllegalArgumentException("Unsupported value: $value")
        return JSONObject().put("\$" + tag, toJson(plain))
    }

    /** The tag and a plain value for [value], or null when this codec does not carry its type. */
    protected open fun writeCustom(value: Any): Pair<String, Any?>? = null

    protected open fun readCustom(tag: String, value: Any?): Any? = throw IllegalArgumentException("Unknown type: $tag")
}
