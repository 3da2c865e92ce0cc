package com.talrerel.osmose.core.model.objects.server.upload

import com.talrerel.osmose.core.model.enums.cart.SenderFormField
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import org.json.JSONArray
import org.json.JSONObject

/**
 * A project sent to the SPI connector: the customer of the sender form, and the configurations of
 * the recaps as a json document, encoded for the request.
 */
class QuoteSpi private constructor(
    private val sessionToken: String?,
    private val customer: Map<String, Any>,
    private val encodedContent: String,
) {
    /** The request body: only the values that are set. */
    fun toSimpleMap(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        sessionToken?.let { result["sessionToken"] = it }
        result["customer"] = customer
        result["content"] = encodedContent
        return result
    }

    companion object {
        /**
         * @param encoder Encodes the json text of the configurations (Base64 for the service).
         */
        fun fullConfiguration(
            recaps: List<ProjectRecapView>,
            formResult: SenderFormResult,
            sessionToken: String?,
            encoder: (String) -> String,
        ): QuoteSpi {
            val customer = LinkedHashMap<String, Any>()
            for (field in SenderFormField.values()) {
                formResult.stringValueOf(field)?.let { customer[field.name.lowercase()] = it }
            }
            val configurations = JSONArray()
            for (recap in recaps) {
                val configuration = recap.configuration
                val line = JSONObject()
                line.put("project", recap.project()?.name())
                line.put("reference", configuration.reference())
                line.put("name", configuration.name())
                line.put("quantity", recap.quantity)
                val parts = JSONArray()
                for (accessory in configuration.accessories().values) {
                    parts.put(JSONObject().put("type", "accessory")
                        .put("reference", accessory.reference(false, true, false)))
                }
                for (shade in configuration.shades().values) {
                    parts.put(JSONObject().put("type", "shade").put("reference", shade.reference()))
                }
                line.put("parts", parts)
                configurations.put(line)
            }
            val content = JSONObject().put("configurations", configurations).toString()
            return QuoteSpi(sessionToken, customer, encoder(content))
        }
    }
}
