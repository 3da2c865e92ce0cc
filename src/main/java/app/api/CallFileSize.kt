package app.api

import app.util.Pair

/** The size of a server file, from its (url, size) pair. */
object CallFileSize : (Pair<String, Long>) -> Long {
    override fun invoke(file: Pair<String, Long>): Long = file.second
}
