package app.csv

import app.runtime.RuntimeFlags

/** Lines of the CSV files that the exports write. */
object CsvLines {
    /** One CSV line of [cells], in the one format of the exports' files (their headers' [RuntimeFlags.toCsvLine]). */
    @JvmStatic
    fun join(cells: List<String>): String = RuntimeFlags.toCsvLine(cells)
}
