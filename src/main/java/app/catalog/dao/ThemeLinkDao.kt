/*
 * Reads, for a set of theme ids, each link of a theme to a shade and zone, with columns of the
 * linked shade. The inner join leaves out links whose shade is not in shades.
 */
package app.catalog.dao

import datalayer.DbCursor

/** Reads the shade links of themes, with the linked shade's reference, categories and family. */
class ThemeLinkDao(private val sql: CatalogSql) {
    enum class Mode { CLASSIC }

    fun findLinks(themeIds: Collection<Long>, mode: Mode): DbCursor {
        val args = ArrayList<Any?>()
        val inThemes = CatalogSql.inClause("theme_links.theme_id", themeIds, args)
        return sql.query(
            "SELECT theme_links._id, theme_links.theme_id, theme_links.shade_id, theme_links.zone_id, " +
                "shades.reference, shades.categories, shades.family FROM theme_links " +
                "JOIN shades ON shades._id = theme_links.shade_id WHERE $inThemes ORDER BY theme_links._id",
            args,
        )
    }
}
