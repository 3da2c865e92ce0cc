package app.catalog.search

import app.configuration4.CursorBatchReader
import app.configuration4.DataFillMode
import com.talrerel.osmose.core.model.enums.SortingOrder
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import datalayer.DataLayer
import datalayer.DataLayerManager
import datalayer.DbCursor
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.FlowableEmitter
import java.util.concurrent.Callable

/**
 * The furnitures layer of the data-layer registry: the furnitures of the catalogs. Called, it
 * gives the catalog's consistency report.
 */
class Furnitures(manager: DataLayerManager) : DataLayer(manager), Callable<Furnitures.ConsistencyReport> {
    /** The furnitures of the manager of [assemblyThemes], whose themes the report checks. */
    constructor(assemblyThemes: AssemblyThemes) : this(assemblyThemes.manager)

    /** Whether the furnitures that are rooms are read too. */
    enum class RoomRule { INCLUDE_ROOMS, EXCLUDE_ROOMS }

    /** Whether the furnitures that are not displayable are kept too. */
    enum class DisplayableRule { ALL, DISPLAYABLE_ONLY }

    /** The furnitures with [id] and/or one of [references], in [sortingOrder]. */
    fun query(
        id: Long? = null,
        references: List<String>? = null,
        roomLoading: RoomRule,
        sortingOrder: SortingOrder?,
    ): DbCursor =
        manager.store.database().furnitureDao()
            .query(id, references, null, roomLoading == RoomRule.INCLUDE_ROOMS, sortingOrder)

    /**
     * The furnitures of [category] (its category links) whose name holds [search]'s text when the
     * search is active; the rooms and the furnitures not displayable are left out as the rules ask.
     */
    fun furnituresFor(
        category: Category,
        search: com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch?,
        displayableRule: DisplayableRule,
        roomRule: RoomRule,
    ): Flowable<Furniture> {
        val ids = manager.store.sql().query("SELECT furniture_id FROM category_links WHERE category_id = ?", listOf(category.id()))
            .use { cursor -> ArrayList<Long>().also { while (cursor.moveToNext()) it += cursor.getLong(0) } }
        val found = Flowable.create<Furniture>({ emitter ->
            emit(manager.store.database().furnitureDao().query(null, null, ids, roomRule == RoomRule.INCLUDE_ROOMS, null), emitter)
            emitter.onComplete()
        }, BackpressureStrategy.BUFFER).toList().blockingGet()
        return Flowable.fromIterable(found.filter { furniture ->
            (displayableRule == DisplayableRule.ALL || furniture.isDisplayable) &&
                (search == null || !search.isActivated || furniture.name().orEmpty().contains(search.text(), ignoreCase = true))
        })
    }

    /**
     * The categories among [categories] that hold a furniture [furnituresFor] keeps and, with
     * [parametric], one of the same parametric type.
     */
    fun searchCategories(
        categories: List<Category>,
        search: com.talrerel.osmose.core.model.objects.runtime.search.generic.furnitures.FurnitureSearch,
        parametric: com.talrerel.osmose.core.model.objects.runtime.ParametricInformation?,
        displayableRule: DisplayableRule,
        roomRule: RoomRule,
    ): Flowable<Category> =
        Flowable.fromIterable(categories.filter { category ->
            furnituresFor(category, search, displayableRule, roomRule).blockingIterable().any { furniture ->
                parametric == null || furniture.parametricInformation()?.type == parametric.type
            }
        })

    /** Whether the downloaded catalog holds at least one furniture. */
    fun hasItems(): Boolean =
        manager.store.sql().query("SELECT _id FROM furnitures LIMIT 1", emptyList()).use { it.moveToNext() }

    /** Emits the furnitures with these ids, filled, in position order. */
    fun fetchByIds(ids: List<Long>, emitter: FlowableEmitter<in Furniture>) =
        emit(manager.store.database().furnitureDao().query(null, null, ids, true, null), emitter)

    /** The furnitures with these ids, filled, in position order. */
    @Suppress("UNCHECKED_CAST")
    fun findByIds(ids: List<Long>): Flowable<Furniture> =
        Flowable.create(ListSubscriber(this, ids, 0) as io.reactivex.rxjava3.core.FlowableOnSubscribe<Furniture>, BackpressureStrategy.BUFFER)

    /**
     * Emits [furniture] once its current variant is moved [step] places among its available
     * variants, going round at either end; a furniture without variants is emitted unchanged.
     */
    fun shiftVariant(furniture: Furniture, step: Int): io.reactivex.rxjava3.core.Single<Furniture> =
        io.reactivex.rxjava3.core.Single.fromCallable {
            val variants = furniture.availableVariants()
            if (variants.isNotEmpty()) {
                val index = variants.indexOf(furniture.currentVariant())
                furniture.setCurrentVariant(variants[Math.floorMod(index + step, variants.size)])
            }
            furniture
        }

    /** Emits the furnitures with these references, filled, in position order. */
    fun fetchByReferences(references: List<String>, emitter: FlowableEmitter<in Furniture>) =
        emit(manager.store.database().furnitureDao().query(null, references, null, true, null), emitter)

    /** Reads the rows in batches of 100 into one shared holder, fills each batch and emits it. */
    private fun emit(cursor: DbCursor, emitter: FlowableEmitter<in Furniture>) {
        cursor.use {
            CursorBatchReader.factory.create<Furniture>(100)
                .withCursor(it)
                .withBatchConsumer(FurnitureListFiller(this))
                .withExtractor(FurnitureRowMapper(this, Furniture.FurnitureTempData(), emptyMap()))
                .withEmitter(emitter)
                .run()
        }
    }

    /**
     * Reads one row of [query] into [tempData] (every field is overwritten, so one holder serves
     * all rows) and builds the furniture, in the catalog loaded under its catalog id.
     */
    fun readFurniture(tempData: Furniture.FurnitureTempData, cursor: DbCursor, categoriesById: Map<Long, Category>): Furniture {
        tempData.id = cursor.getLong(0)
        tempData.catalog = manager.catalogs.byId(cursor.getLong(1))
        tempData.name = cursor.getString(2)
        tempData.description = cursor.getStringOrNull(3)
        tempData.shortDescription = cursor.getStringOrNull(4)
        tempData.reference = cursor.getString(5)
        tempData.internalReference = cursor.getStringOrNull(6)
        tempData.family = cursor.getStringOrNull(7)
        tempData.position = cursor.getLong(8)
        tempData.url = cursor.getStringOrNull(9)
        tempData.collection = cursor.getStringOrNull(10)
        tempData.price = cursor.getPrice(11)
        tempData.ecotax = cursor.getEcotax(12)
        tempData.ecomobilier = cursor.getPrice(13)
        tempData.costPrice = cursor.getPrice(14)
        tempData.dressingId = cursor.getLongOrNull(15)
        tempData.defaultThemeId = cursor.getLongOrNull(16)
        tempData.assemblyId = cursor.getLongOrNull(17)
        tempData.defaultShadeCategoryId = cursor.getLongOrNull(18)
        tempData.isDisplayable = cursor.getBooleanOrNull(19) ?: true
        tempData.displayPriceOriginalValue = cursor.getBooleanOrNull(20) ?: true
        tempData.canBeAddedToCart = cursor.getBooleanOrNull(21) ?: true
        return Furniture(tempData)
    }

    /** Attaches the documents (photos) of the furnitures, as the fill mode asks. */
    fun fillFurnitures(furnitures: Collection<Furniture>, fillMode: DataFillMode) {
        if (fillMode.fillOther) manager.documents.cacheAll(furnitures)
    }

    /**
     * The furnitures without structure, those without default theme, and the assembly themes that
     * no shade is selected for (no theme link).
     */
    override fun call(): ConsistencyReport {
        val sql = manager.store.sql()
        fun furnitures(where: String) =
            sql.query("SELECT _id, reference, name FROM furnitures f WHERE $where ORDER BY _id", emptyList()).use { cursor ->
                val entries = ArrayList<FurnitureEntry>()
                while (cursor.moveToNext()) entries += FurnitureEntry(cursor.getLong(0), cursor.getStringOrNull(1), cursor.getStringOrNull(2))
                entries
            }
        val themes =
            sql.query(
                "SELECT _id, name FROM assembly_themes t WHERE NOT EXISTS (SELECT 1 FROM theme_links WHERE theme_id = t._id) ORDER BY _id",
                emptyList(),
            ).use { cursor ->
                val entries = ArrayList<ThemeEntry>()
                while (cursor.moveToNext()) entries += ThemeEntry(cursor.getLong(0), cursor.getStringOrNull(1))
                entries
            }
        return ConsistencyReport(
            furnitures("NOT EXISTS (SELECT 1 FROM structures WHERE furniture_id = f._id)"),
            // Without its own default theme, a furniture takes its dressing's (ThemeLoader.findDressingTheme).
            furnitures(
                "default_theme_id IS NULL AND NOT EXISTS" +
                    " (SELECT 1 FROM assembly_themes WHERE assembly_id = f.dressing_id AND is_default = 1)",
            ),
            themes,
        )
    }

    /** A furniture named in a catalog consistency report. */
    class FurnitureEntry(@JvmField val id: Long, @JvmField val reference: String?, @JvmField val name: String?)

    /** A theme named in a catalog consistency report. */
    class ThemeEntry(@JvmField val id: Long, @JvmField val name: String?)

    /** The catalog's furnitures without structure or default theme, and its themes without selected shades. */
    class ConsistencyReport(
        @JvmField val noStructure: List<FurnitureEntry>,
        @JvmField val noDefaultTheme: List<FurnitureEntry>,
        @JvmField val noSelectedShades: List<ThemeEntry>,
    )
}
