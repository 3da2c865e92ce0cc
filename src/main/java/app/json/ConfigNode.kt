package app.json

import org.json.JSONArray
import org.json.JSONObject

/**
 * One value of a parsed configuration document (an object, an array or a plain value), read with
 * lenient accessors: a missing key or a value of another type gives null.
 */
class ConfigNode(val value: Any?) {

    /** The child under [key], or null when this is not an object or the key is absent. */
    operator fun get(key: String): ConfigNode? =
        (value as? JSONObject)?.takeIf { it.has(key) && !it.isNull(key) }?.let { ConfigNode(it.get(key)) }

    /** The child under [key]; throws when it is absent. */
    fun firstChild(key: String): ConfigNode =
        get(key) ?: throw NoSuchElementException("No \"$key\" in the configuration")

    val string: String? get() = value?.takeIf { it !is JSONObject && it !is JSONArray }?.toString()

    val number: Number? get() = value as? Number ?: (value as? String)?.toDoubleOrNull()

    val float: Float? get() = number?.toFloat()

    val boolean: Boolean?
        get() = when (value) {
            is Boolean -> value
            is String -> value.toBooleanStrictOrNull()
            else -> null
        }

    /** The elements of an array; an empty list for any other value. */
    val array: List<ConfigNode>
        get() = (value as? JSONArray)?.let { json -> List(json.length()) { ConfigNode(json.opt(it)) } } ?: emptyList()

    /** The elements of an array as strings, or null when this is not an array. */
    val stringList: MutableList<String>?
        get() = (value as? JSONArray)?.let { array.mapNotNullTo(mutableListOf()) { it.string } }

    fun getNumber(key: String): Number? = get(key)?.number

    fun getFloatOrNull(key: String): Float? = get(key)?.float

    fun getLong(key: String): Long? = get(key)?.number?.toLong()

    fun getStringOrNull(key: String): String? = get(key)?.string
}
