package jsondata

import jsontree.JsonNode

/** Data read from a JSON export, held as the export's parsed root node. */
class JsonDataProvider(val json: JsonNode) {

    /** Parses the export's text. */
    constructor(text: String) : this(JsonNode.parse(text))
}
