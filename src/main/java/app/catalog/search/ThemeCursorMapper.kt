/*
 * Adapts ThemeLoader.readTheme into a cursor-to-theme function, with one configuration and one
 * reused temp holder for every row and loadLinks passed as false.
 */
package app.catalog.search

import datalayer.DbCursor
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Theme

/**
 * Map a cursor to a theme
 */
internal class ThemeCursorMapper(
        private val themeLoader: ThemeLoader,
        private val configuration: Configuration,
        private val themeData: Theme.ThemeTempData
) :
        (DbCursor) -> Theme {
    override fun invoke(input: DbCursor): Theme =
            themeLoader.readTheme(
                    input,
                    configuration,
                    false, themeData
            )
}
