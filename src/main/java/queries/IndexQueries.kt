package queries

/** The item index: entries listed under a name, each with its reference. */
object IndexQueries {
    class IndexEntry(val id: Long, val reference: String)
}
