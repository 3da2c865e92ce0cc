package com.talrerel.osmose.core.model.objects.server.upload

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView

/**
 * A quote request for the Ecolix connector: one line per configuration of the recaps, either its
 * reference alone or its full content (furniture, accessories, shades), with the account of the
 * store it is sent for.
 */
class QuoteEcolix private constructor(
    private val token: String?,
    private val lines: List<Map<String, Any>>,
) {
    private var login: String? = null
    private var password: String? = null
    private var storeCode: String? = null

    fun setEcolixAccountInfo(login: String?, password: String?, storeCode: String?) {
        this.login = login
        this.password = password
        this.storeCode = storeCode
    }

    /** The request body: only the values that are set. */
    fun toSimpleMap(): Map<String, Any> {
        val result = LinkedHashMap<String, Any>()
        token?.let { result["token"] = it }
        login?.let { result["login"] = it }
        password?.let { result["password"] = it }
        storeCode?.let { result["store_code"] = it }
        result["lines"] = lines
        return result
    }

    companion object {
        /** One line a configuration: its full reference and quantity. */
        fun byReferences(recaps: List<ProjectRecapView>, token: String?): QuoteEcolix =
            QuoteEcolix(token, recaps.map { recap ->
                mapOf(
                    "reference" to recap.configuration.reference(),
                    "quantity" to recap.quantity,
                )
            })

        /** One line a configuration: its furniture, then each accessory and shade placed on it. */
        fun fullConfiguration(recaps: List<ProjectRecapView>, token: String?): QuoteEcolix =
            QuoteEcolix(token, recaps.map { recap ->
                val line = LinkedHashMap<String, Any>()
                line["reference"] = recap.configuration.reference()
                line["quantity"] = recap.quantity
                line["parts"] = parts(recap.configuration)
                line
            })

        private fun parts(configuration: Configuration): List<Map<String, Any>> {
            val parts = ArrayList<Map<String, Any>>()
            for (accessory in configuration.accessories().values) {
                parts.add(part("accessory", accessory.reference(false, true, false),
                    accessory.relationship().location().parentId))
            }
            for (shade in configuration.shades().values) {
                parts.add(part("shade", shade.reference(), shade.relationship().location().parentId))
            }
            return parts
        }

        private fun part(type: String, reference: String?, parentId: Long): Map<String, Any> {
            val part = LinkedHashMap<String, Any>()
            part["type"] = type
            reference?.let { part["reference"] = it }
            part["parent_id"] = parentId
            return part
        }
    }
}
