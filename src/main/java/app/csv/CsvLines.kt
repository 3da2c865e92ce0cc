package app.csv

/** Lines of the CSV files that the exports write. */
object CsvLines {
    /** Separator between the cells of a line. */
    const val SEPARATOR = ';'

    /**
     * One CSV line of [cells], ended by a line break. A cell holding the separator, a quote or a
     * line break is quoted, its quotes doubled.
     */
    @JvmStatic
    fun join(cells: List<String>): String =
        cells.joinToString(SEPARATOR.toString(), postfix = "\n") { cell ->
            if (cell.any { it == SEPARATOR || it == '"' || it == '\n' || it == '\r' }) {
                "\"" + cell.replace("\"", "\"\"") + "\""
            } else {
                cell
            }
        }
}
