/*
 * Runs one SQL join of the points-of-information table with its links table and streams each
 * matching row to a Flowable subscriber as a (name, description) pair in ascending id order, then
 * completes; any failure while querying or reading ends the stream with that error instead.
 */
package com.google.android.exoplayer2.analytics

import app.database.tables.PoiRepository
import app.util.Pair
import io.reactivex.rxjava3.core.FlowableEmitter
import io.reactivex.rxjava3.core.FlowableOnSubscribe

/**
 * Emits the name and description of each info POI of catalog [catalogId] linked to the 3D
 * model's POI [internalPoi], from [repository]'s tables.
 */
class g_2(
    private val repository: PoiRepository,
    private val catalogId: Long,
    private val internalPoi: String,
) : FlowableOnSubscribe<Pair<String?, String?>> {

    override fun subscribe(emitter: FlowableEmitter<Pair<String?, String?>>) {
        try {
            // The cursor is closed by use even if onNext throws, and a null column arrives as a
            // null half of the pair.
            repository.database.rawQuery(
                "SELECT p.name, p.description FROM points_of_information p" +
                    " JOIN point_of_information_links l ON l.poi_id = p._id" +
                    " WHERE p.catalog_id = ? AND l.internal_poi = ? ORDER BY p._id",
                arrayOf(catalogId.toString(), internalPoi),
            ).use { cursor ->
                while (cursor.moveToNext()) emitter.onNext(Pair(cursor.getStringOrNull(0), cursor.getStringOrNull(1)))
            }
            emitter.onComplete()
        } catch (e: Exception) {
            // tryOnError leaves the error undelivered when the subscriber has already cancelled or
            // the stream is over.
            emitter.tryOnError(e)
        }
    }
}
