/*
 * Reads shades through the shade DAO: a single shade by id, config choice or reference, a list of
 * shades matching a search output, or a count of them. streamShades and countShades both hand the
 * cursor to a CursorBatchReader working in batches of 150. streamShades maps each row with
 * readShade and runs fillShades on every batch. Both methods then either push results into an Rx
 * emitter or return them directly. compatibleShades and countCompatibleShades search on the
 * synthetic part instance built by anyZone, while loadShades is the synchronous, emitter-less
 * path.
 */
package app.catalog.search

import app.catalog.dao.ShadeDao
import datalayer.DataLayerManager
import datalayer.DbCursor
import app.datalayer.LayerAccess
import app.shade.ShadeCategories
import app.configuration4.CursorBatchReader
import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.interfaces.parts.PartInstance
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Shade
import io.reactivex.rxjava3.core.FlowableEmitter
import java.math.BigDecimal
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.FlowableOnSubscribe

class ShadeLoader(manager: DataLayerManager) : LayerAccess(manager) {
    /**
     * Columns 0 to 17 must follow the DAO's column order. Ecotax, VAT and the two ecomobilier
     * fields are reset to null on each call, so a holder reused across rows never carries them
     * over from the previous shade.
     */
    private fun readShade(
            cursor: DbCursor,
            target: Configuration,
            relationship: PartInstance,
            newSurface: BigDecimal?,
            dataHolder: Shade.ShadeTempData
    ): Shade {
        dataHolder.id = cursor.getLong(0)
        dataHolder.name = cursor.getString(1)
        dataHolder.price = cursor.getBigDecimal(2)
        dataHolder.ecotax = null
        dataHolder.catalogId = cursor.getOptionalLong(3)
        dataHolder.reference = cursor.getString(4)
        dataHolder.internalReference = cursor.getString(5)
        dataHolder.relationship = relationship
        dataHolder.surface = cursor.getBigDecimal(6)
        dataHolder.unit = cursor.getOptionalString(7)
        dataHolder.description = cursor.getString(8)
        dataHolder.categoriesAsString = cursor.getOptionalString(9)
        dataHolder.position = cursor.getLong(10)
        dataHolder.family = cursor.getOptionalString(11)
        dataHolder.classifier = cursor.getOptionalString(12)
        dataHolder.configChoice = cursor.getOptionalString(13)
        dataHolder.isBusinessItem = cursor.getBoolean(14)
        dataHolder.referencePattern = cursor.getOptionalString(15)
        dataHolder.isVisibleInRecap = cursor.getOptionalBoolean(16)
        dataHolder.vat = null
        dataHolder.ecomobilierCode = null
        dataHolder.ecomobilier = null
        dataHolder.costPrice = cursor.getBigDecimal(17)

        // The surface to fill is set before the shade is linked to the target configuration, and
        // both happen before the shade is returned.
        return Shade(dataHolder).apply {
            setSurfaceToFill(newSurface)
            linkTo(target)
        }
    }

    /**
     * Loads the documents, categories, prices, option items and options of the shades, as the fill mode asks.
     *
     * @param loadPrices passed on to the price loading
     */
    fun fillShades(
            shades: Collection<Shade>,
            fillMode: DataFillMode,
            loadPrices: Boolean
    ) {
        // fillOther covers documents, shade categories, prices and option items, while fillOptions
        // covers options on its own. With both flags false the shades are left untouched.
        if (fillMode.fillOther) {
            dataLayerManager.documents.cacheAll(shades)
            (dataLayerManager.getOrCreate(DataLayerManager.DataLayerType.SHADE_CATEGORIES) as ShadeCategories)
                    .addCategories(
                            shades
                    )
            (dataLayerManager.getOrCreate(DataLayerManager.DataLayerType.PRICE_CONFIGURATIONS) as PriceConfigurations)
                    .fillPrices(
                            shades, loadPrices
                    )
            dataLayerManager.optionItems.fill(OptionItems.Kind.SHADE, shades)
        }
        if (fillMode.fillOptions) {
            dataLayerManager.options.fill(shades)
        }
    }

    fun findShade(
            target: Configuration,
            id: Long? = null,
            configChoice: String? = null,
            reference: String? = null,
            relationship: PartInstance,
            newSurface: BigDecimal?
    ): Shade? {
        // Any single key is enough; for example, a reference alone passes this check.
        if (id == null && configChoice == null && reference == null) {
            throw IllegalArgumentException(
                    "Shade should be identified at least by id, reference or config choice !"
            )
        }
        val dao: ShadeDao = shadeDao()
        // The query uses an empty search output, CLASSIC mode and the catalog's shade sorting, and
        // only the first row of the result is read, so further matches are ignored.
        dao.query(
                id,
                configChoice,
                reference,
                target,
                relationship,
                ShadeSearch.ShadeSearchOutput.empty(),
                ShadeDao.Mode.CLASSIC,
                target.requireCatalog().sorting().shades
        ).use { cursor ->
            return when {
                // A fresh holder is used because only one row is ever read here.
                cursor.moveToNext() -> readShade(
                        cursor,
                        target,
                        relationship,
                        newSurface,
                        Shade.ShadeTempData()
                )
                else -> null
            }
        }
    }

    /**
     * Runs the DAO in FOR_COUNT mode and reads column 0 of each row as a long. With an emitter,
     * values are pushed into it and the method returns 0. Without one, it returns the first value
     * read.
     */
    fun countShades(
            configuration: Configuration,
            output: ShadeSearch.ShadeSearchOutput,
            relationship: PartInstance,
            emitter: FlowableEmitter<in Long>?
    ): Long {

        val dao: ShadeDao = shadeDao()

        dao.query(
                null,
                null,
                null,
                configuration,
                relationship,
                output,
                ShadeDao.Mode.FOR_COUNT,
                configuration.requireCatalog().sorting().shades
        ).use { cursor ->
            try {
                // The reader works in batches of 150 rows.
                val itr: CursorBatchReader<Long> =
                        CursorBatchReader.factory.create<Long>(
                                150
                        )
                itr.withExtractor { input -> input.getLong(0) }
                itr.withCursor(cursor)

                val count: Long = if (emitter != null) {
                    itr.withEmitter(emitter)
                    itr.readAll()
                    0L
                } else {
                    // If the cursor yields no row, first() throws NoSuchElementException; the
                    // catch below turns that into a count of 0, and no emitter is signalled
                    // because there is none.
                    itr.readAll().first()
                }

                // Completion is only signalled to a subscriber that has not cancelled.
                if (emitter != null && !emitter.isCancelled) {
                    emitter.onComplete()
                }

                return count
            } catch (e: Exception) {
                // Any failure is forwarded to the emitter when there is one, and the method
                // returns 0 in both modes.
                emitter?.onError(e)
                return 0L
            }
        }
    }

    /**
     * With an emitter, shades are pushed into it and an empty list is returned. Without one, the
     * whole result is collected and returned. Each batch of up to 150 shades goes through
     * fillShades with the given fill mode and loadPrices false.
     */
    private fun streamShades(
            target: Configuration,
            output: ShadeSearch.ShadeSearchOutput,
            relationship: PartInstance,
            newSurface: BigDecimal?,
            fillMode: DataFillMode,
            emitter: FlowableEmitter<in Shade>?
    ): List<Shade> {
        val dao: ShadeDao = shadeDao()

        var shades: List<Shade> = ArrayList()
        dao.query(
                null,
                null,
                null,
                target,
                relationship,
                output,
                ShadeDao.Mode.CLASSIC,
                target.requireCatalog().sorting().shades
        ).use { cursor ->
            try {
                // One holder is reused for every row
                val dataHolder = Shade.ShadeTempData()
                val itr: CursorBatchReader<Shade> =
                        CursorBatchReader.factory.create<Shade>(
                                150
                        )
                itr.withExtractor { input -> readShade(input, target, relationship, newSurface, dataHolder) }
                itr.withBatchConsumer { batch -> fillShades(batch, fillMode, false) }
                itr.withCursor(cursor)
                if (emitter != null) {
                    itr.withEmitter(emitter)
                    itr.readAll()
                } else {
                    // The list is assigned only after readAll finishes, so a failure inside it
                    // leaves the empty list for the catch branch to return.
                    shades = itr.readAll()
                }

                if (emitter != null && !emitter.isCancelled) {
                    emitter.onComplete()
                }

                return shades
            } catch (e: Exception) {
                emitter?.onError(e)
                return shades
            }
        }
    }

    /**
     * Runs on the calling thread with no emitter, so the complete list comes back as the return
     * value.
     */
    fun loadShades(
            target: Configuration,
            output: ShadeSearch.ShadeSearchOutput,
            relationship: PartInstance,
            newSurface: BigDecimal?,
            fillMode: DataFillMode
    ): List<Shade> =
            streamShades(
                    target,
                    output,
                    relationship,
                    null,
                    fillMode,
                    null
            )

    /** The shades of [target]'s catalog that [output] keeps, on no particular zone of it, read on subscription. */
    fun compatibleShades(target: Configuration, output: ShadeSearch.ShadeSearchOutput): Flowable<Shade> =
            Flowable.create(FlowableOnSubscribe { emitter -> streamShades(target, output, anyZone(target), null, DataFillMode.ALL, emitter) },
                    io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)

    /** How many shades [compatibleShades] gives. */
    fun countCompatibleShades(target: Configuration, output: ShadeSearch.ShadeSearchOutput): Single<Long> =
            Single.fromCallable(java.util.concurrent.Callable { countShades(target, output, anyZone(target), null) })

    /**
     * The compatibility part uses the furniture's dressing id, or -1 when there is no furniture or
     * no dressing id; its second value is always -1.
     */
    private fun anyZone(target: Configuration): PartInstance =
            PartInstance.from(
                    null,
                    PartInstance.PartLocation(1L, Configuration.FURNITURE_PARENT_ID, emptyList()),
                    PartInstance.PartCompatibility(target.furniture()?.dressingId() ?: -1L, -1L)
            )

    /**
     * Fetches a DAO from the store's database on every call rather than keeping one.
     */
    fun shadeDao(): ShadeDao =
            dataLayerManager.store.database()
                    .shadeDao()
}
