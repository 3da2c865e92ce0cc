package cartcontent

/**
 * The content of one cart row: a project, one of its configurations, or the separator above or
 * below a project's rows. [selected] keeps a configuration row expanded.
 */
open class CartContent(val type: Type) {
    var selected = false

    enum class Type {
        PROJECT,
        CONFIG,
        PROJECT_TOP_SEPARATOR,
        PROJECT_BOTTOM_SEPARATOR,
    }
}
