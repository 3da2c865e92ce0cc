package app.api

import android.util.Log
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import loaders.ApiLoader

/** Imports single API calls into the cache and keeps the count and timings of the import. */
object JsonImportLogger {
    /** Rows imported so far. */
    @JvmField
    var count = 0

    /** Most rows one call adds to [count]. */
    @JvmField
    val limit = Int.MAX_VALUE

    private val marks = ArrayList<String>()
    private var lastMark = System.currentTimeMillis()

    /** Downloads [call] of [info]'s endpoint and writes its rows; returns how many were written. */
    @JvmOverloads
    fun process(info: ApiEndpointInfo, call: ApiCall, verbose: Boolean = false): Int {
        val written = CacheDownloader.writeRows(info.endpoint, call, ApiLoader.fetch(call, emptyMap())).blockingGet()
        if (verbose) log("Imported " + info.label + " (" + written + ")")
        return written
    }

    fun log(message: String) {
        Log.d("JsonImportLogger", message)
    }

    /** Notes how long the step named [step] took since the last mark. */
    fun mark(step: String) {
        val now = System.currentTimeMillis()
        marks.add(step + " : " + (now - lastMark) + " ms")
        lastMark = now
    }

    /** Logs the marks and forgets them. */
    fun flush() {
        marks.forEach { log(it) }
        marks.clear()
    }

    /** The import so far; [reset] starts the count again. */
    @JvmStatic
    fun summary(reset: Boolean): String {
        val text = "Imported $count rows"
        if (reset) count = 0
        return text
    }
}
