package cache

/**
 * Verdict on the cache database, from the worst to the best.
 */
enum class CacheState(
    /** Whether the app can open on the cache as it is, without a download first. */
    val isUsable: Boolean,
) {
    /** The API download never finished: nothing usable is stored. */
    EMPTY(false),

    /** Too old, or stored for another user or language: it must be downloaded again. */
    OUTDATED(false),

    /** The API data is stored, but the post-process step did not run to its end. */
    NEEDS_POST_PROCESS(false),

    /** The data is stored, but files of the download level are missing. */
    FILES_TO_DOWNLOAD(false),

    /** Complete, though old enough that a refresh is proposed. */
    REFRESH_RECOMMANDED(true),

    /** Complete and recent. */
    OK(true),
}
