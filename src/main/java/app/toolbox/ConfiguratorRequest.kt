package app.toolbox

/** What the configuration panel is opened on: a [target] kind for [targetId] among [ids]. */
data class ConfiguratorRequest(
    val target: Target,
    val targetId: Long,
    val ids: List<Long>,
    val replace: Boolean,
) {
    enum class Target { TARGET_THEMES, TARGET_ACCESSORIES, TARGET_SHADES }
}
