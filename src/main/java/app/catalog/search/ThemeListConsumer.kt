package app.catalog.search

import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Theme

/**
 * Given a list of themes,
 * loads their links, photos and prices
 */
internal class ThemeListConsumer(
    private val themeLoader: ThemeLoader,
    private val configuration: Configuration,
) :
    (List<Theme>) -> Unit {
    /**
     * Loads details for the whole list in one call, so links, photos and prices are queried once
     * per list.
     */
    override fun invoke(themes: List<Theme>) {
        themeLoader.loadThemeDetails(
            configuration,
            themes
        )
    }
}
