package app.search

import java.util.Locale

/** Builds the second catalogue's furniture-search bodies from a category's search template. */
object SearchRequestBuilder {

    /** The template with its %s placeholders filled by [values] in order; no template gives no body. */
    @JvmStatic
    fun build(template: String?, vararg values: String): String? =
        template?.let { String.format(Locale.ROOT, it, *values) }
}
