package app.json

import org.json.JSONTokener

/** Reads a JSON configuration document, such as a screenshot script. */
object ConfigParser {
    /** @throws org.json.JSONException when [source] is not valid JSON */
    @JvmStatic
    fun parse(source: String): ConfigNode = ConfigNode(JSONTokener(source).nextValue())
}
