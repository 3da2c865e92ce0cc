package app.database.schema

/**
 * The links of the categories to their captures, which CategoryTable reads to flag the categories
 * that have captures. The table is created with the categories; the CATEGORY_CAPTURES_LINKS
 * endpoint fills it.
 */
object CategoryStatements {
    const val CREATE_FURNITURE_LINKS_TABLE =
        "CREATE TABLE IF NOT EXISTS category_capture_links (_id INTEGER PRIMARY KEY,category_id INTEGER,capture_id INTEGER )"
    const val CREATE_FURNITURE_LINKS_TABLE_INDEX =
        "CREATE INDEX IF NOT EXISTS category_capture_links_category_id_idx ON category_capture_links(category_id ASC)"
    const val CREATE_FURNITURE_LINKS_TABLE_SECOND_INDEX =
        "CREATE INDEX IF NOT EXISTS category_capture_links_capture_id_idx ON category_capture_links(capture_id ASC)"
}
