package caching

/** A map that keeps at most [maxSize] entries, dropping the least recently used one. */
class BoundedCache<K, V>(private val maxSize: Int) : LinkedHashMap<K, V>(16, 0.75f, true) {
    override fun removeEldestEntry(eldest: MutableMap.MutableEntry<K, V>?) = size > maxSize
}
