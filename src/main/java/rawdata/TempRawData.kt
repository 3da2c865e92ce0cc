package rawdata

/**
 * The TempRawData table: the second catalogue's category families as they arrive, before
 * DispatchFunction turns them into categories (raw_long_1 id, raw_long_2 parent, raw_long_3
 * catalog). CacheDatabase creates the table, then runs these two statements.
 */
object TempRawData {
    /** Index on the rows' own id. */
    const val staticTableName = "CREATE INDEX TempRawData_raw_long_1_idx ON TempRawData(raw_long_1)"

    /** Index on the parent id that links a family to its parent. */
    const val staticIndexName = "CREATE INDEX TempRawData_raw_long_2_idx ON TempRawData(raw_long_2)"
}
