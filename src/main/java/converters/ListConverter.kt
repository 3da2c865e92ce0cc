package converters

/** Turns a list read from the local data into the stream of what it stands for. */
interface ListConverter {
    fun convert(list: List<*>): Any?
}
