package app.json

import com.google.gson.JsonObject

/**
 * Builds a small JSON object, one string property at a time.
 */
class JsonBuilder private constructor() {
    private val json = JsonObject()

    fun put(name: String, value: String?): JsonBuilder {
        json.addProperty(name, value)
        return this
    }

    fun toJson(): String = json.toString()

    companion object {
        @JvmStatic
        fun create() = JsonBuilder()
    }
}
