package app.configuration4

import io.reactivex.rxjava3.core.FlowableEmitter
import datalayer.DbCursor

/**
 * A generic batch reader for iterating over a [DbCursor] in chunks.
 *
 * Reads rows from the cursor, converts them via an extractor, and emits
 * them in batches via a registered [batchConsumer] and/or a reactive [emitter].
 *
 * @param batchSize the number of rows to collect before flushing the batch
 * @param T the type of objects extracted from the cursor
 */
class CursorBatchReader<T : Any> private constructor(private val batchSize: Int) {
    var cursor: DbCursor? = null
        private set
    private var batchConsumer: ((List<T>) -> Any?)? = null
    var extractor: ((DbCursor) -> T)? = null
        private set
    @JvmField
    var addingCondition: ((T) -> Boolean)? = null
    private var emitter: FlowableEmitter<in T>? = null
    var fallbackExtractor: ((DbCursor) -> T)? = null

    companion object Factory {
        /** The factory itself, as callers name it. */
        @JvmField
        val factory = this

        fun <T : Any> create(batchSize: Int) = CursorBatchReader<T>(batchSize)
    }

    fun run() {
        readAll()
    }

    /**
     * Reads the cursor until it is exhausted or the emitter is cancelled, flushing every
     * [batchSize] items, and returns the items that were not handed to an emitter.
     */
    fun readAll(): List<T> {
        val result = mutableListOf<T>()
        val batch = mutableListOf<T>()
        // The loop ends when the emitter's isCancelled is true or the cursor has no more rows; cursor
        // must be set first, or this throws.
        while ((emitter == null || !emitter!!.isCancelled) && cursor!!.moveToNext()) {
            // A full batch is flushed only once another row exists; line 52 flushes the remainder.
            // With batchSize 3 and 7 rows, batches are 3, 3, 1.
            if (batch.size >= batchSize) {
                flushBatch(batch, result)
            }
            // extractor takes priority; with neither extractor set this throws.
            val item = if (extractor != null) {
                extractor!!.invoke(cursor!!)
            } else {
                fallbackExtractor!!.invoke(cursor!!)
            }
            // Null items are dropped and do not count toward the batch size.
            item?.let { batch.add(it) }
        }
        flushBatch(batch, result)
        // Per-run state is cleared so the next run must set it again; filter and fallbackExtractor
        // are kept.
        batchConsumer = null
        cursor = null
        extractor = null
        emitter = null
        return result
    }

    /**
     * Processes the current batch: consumes it via [batchConsumer] (if any),
     * emits each item via [emitter] (if any, filtering and cancellation aware),
     * or collects items in [result], then clears the batch buffer.
     */
    private fun flushBatch(batch: MutableList<T>, result: MutableList<T>) {
        // The same list is cleared after this call, so a consumer that keeps it will see it
        // emptied.
        batchConsumer?.invoke(batch)
        if (emitter != null) {
            for (item in batch) {
                if (emitter!!.isCancelled) {
                    break
                }
                // A null filter lets every item through; items collected into result are never
                // filtered.
                if (addingCondition?.invoke(item) == false) {
                    continue
                }
                emitter!!.onNext(item)
            }
        } else {
            // Items are only returned when there is no emitter, so with an emitter readAll returns
            // an empty list.
            result.addAll(batch)
        }
        batch.clear()
    }

    fun withCursor(result: DbCursor) = apply { this.cursor = result }

    fun withBatchConsumer(consumer: ((List<T>) -> Any?)?) =
        apply { this.batchConsumer = consumer }

    fun withExtractor(extractor: (DbCursor) -> T) =
        apply { this.extractor = extractor }

    fun withEmitter(emitter: FlowableEmitter<in T>?) =
        apply { this.emitter = emitter }
}
