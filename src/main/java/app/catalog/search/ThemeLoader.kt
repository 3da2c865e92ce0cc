/*
 * Reads the themes of the configuration's dressing and completes them with links, photos and
 * display prices. Single lookups (findDressingTheme, findTheme) read one row with readTheme and
 * load its details straight away, while observeThemes streams through ShadeSearchSubscriber on the
 * IO scheduler. loadThemeDetails works on a batch in a fixed order: it caches photos, attaches
 * links from the theme link DAO, and requests photos through PhotoableTheme. It then derives each
 * unpriced theme's display price by summing its shades' prices, resolved in a copy of the
 * configuration.
 */
package app.catalog.search

import caching.BoundedCache as LruCache
import app.catalog.dao.ThemeDao
import app.catalog.dao.ThemeLinkDao
import app.configuration4.ConfigurationCreatorImpl
import datalayer.DataLayerManager
import datalayer.DbCursor
import app.datalayer.LayerAccess
import app.util.Pair
import com.talrerel.osmose.core.model.enums.furniture.ShadeConfig
import com.talrerel.osmose.core.model.interfaces.photos.PhotoableSingle
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.BasePart
import com.talrerel.osmose.core.model.objects.server.Photo
import com.talrerel.osmose.core.model.objects.server.Shade
import com.talrerel.osmose.core.model.objects.server.Theme
import com.talrerel.osmose.core.model.objects.server.ThemeLink
import com.talrerel.osmose.core.model.utils.parts.PartsUtils
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.math.BigDecimal

/**
 * Loads the themes of a dressing, with their links, photos and prices.
 */
class ThemeLoader(manager: DataLayerManager) : LayerAccess(manager) {
    private val shadeCache: LruCache<Long, ShadeConfig> = LruCache(50)

    override fun clearCache() {
        shadeCache.clear()
    }

    fun themeDao(): ThemeDao =
        dataLayerManager.store.database()
            .themeDao()

    /**
     * Returns null when the furniture has no dressing id. The boolean passed to the query is true
     * exactly when the furniture has no default theme id.
     */
    fun findDressingTheme(configuration: Configuration): Theme? {

        val themeId = configuration.furniture().defaultThemeId()
        val dressingId = configuration.furniture().dressingId()

        if (dressingId == null) {
            return null
        } else {
            themeDao().query(
                themeId,
                null,
                dressingId,
                ShadeSearch.ShadeSearchOutput.empty(),
                themeId == null,
                ThemeDao.Mode.CLASSIC,
                configuration.requireCatalog().sorting().dressingThemes
            )
                .use { cursor ->
                    val hasNext = cursor.moveToNext()
                    // Only the first row is used, and its links, photo and price are loaded
                    // immediately.
                    return if (hasNext) {
                        readTheme(cursor, configuration, true, Theme.ThemeTempData())
                    } else null
                }
        }
    }

    /**
     * Columns 0 to 7 must follow the theme DAO's column order. With loadLinks true, every call
     * runs loadThemeDetails for this one theme, with its own link, photo and price queries;
     * ThemeCursorMapper passes false for that reason.
     */
    fun readTheme(
        cursor: DbCursor, target: Configuration,
        loadLinks: Boolean,
        dataHolder: Theme.ThemeTempData
    ): Theme {
        dataHolder.id = cursor.getLong(0)
        dataHolder.name = cursor.getString(1)
        dataHolder.reference = cursor.getString(2)
        dataHolder.price = cursor.getBigDecimal(3)
        dataHolder.isDefault = cursor.getBoolean(4)
        dataHolder.containerId = cursor.getLong(5)
        dataHolder.position = cursor.getLong(6)
        dataHolder.configChoice = cursor.getOptionalString(7)
        val theme = Theme(dataHolder)
        theme.linkTo(target)
        if (loadLinks) {
            loadThemeDetails(target, listOf(theme))
        }
        return theme
    }

    fun loadThemeDetails(
        targetConfiguration: Configuration,
        themes: Collection<Theme>
    ) {
        DataLayerManager.photos
            .cacheAll(themes)
        val access = dataLayerManager.layerAccess()
        val byLocalId: MutableMap<Long, Theme> =
            LinkedHashMap()
        // Fill theme dictionary
        for (theme in themes) {
            // Themes are keyed by id, so two themes sharing an id keep only the later one, and the
            // key set drives the link query.
            byLocalId[theme.id()] = theme
        }
        // Load links
        access.dataLayerManager.store.database()
            .themeLinkDao()
            .findLinks(byLocalId.keys, ThemeLinkDao.Mode.CLASSIC)
            .use { cursor ->
                while (cursor.moveToNext()) {
                    // Construct theme links
                    val link = ThemeLink(
                        cursor.getLong(0),
                        cursor.getLong(1),
                        cursor.getLong(2), cursor.getLong(3),
                        cursor.getString(4),
                        BasePart.categoriesAsList(
                            cursor.getString(5))
                        , cursor.getOptionalString(6)
                    )
                    val theme =
                        byLocalId[link.themeId()]
                    theme!!.addLink(link)
                }
            }
        // Fill photos
        val photoableObjects: MutableList<PhotoableSingle?> = ArrayList()
        // Take out the themes that already have a photo, and that have no links
        for (theme in themes) {
            // The link check is needed because PhotoableTheme reads the first link as soon as it
            // is constructed and would fail on a theme with no links.
            if (theme.photo() == null && !theme.links().isEmpty()) {
                photoableObjects.add(PhotoableTheme(theme))
            }
        }
        DataLayerManager.photos
            .cacheAll(photoableObjects)

        // Fill prices
        val interestingShades = ArrayList<Shade>()
        val rawShades = LinkedHashMap<Theme, ArrayList<Shade>>()
        for (t in themes) {
            // Themes that already have a raw price are skipped entirely and never get a computed
            // display price.
            if (t.rawPrice(true) != null) continue
            val shades = ArrayList<Shade>()
            // A copy is used so that resetting and loading the theme below do not change the
            // caller's configuration.
            val themeConfiguration: Configuration =
                targetConfiguration.copy()
            themeConfiguration.themeInstance()
                .reset(true)
            themeConfiguration.themeInstance()
                .loadFrom(t)
            PartsUtils.allShadesFromTheme(
                themeConfiguration,
                ConfigurationCreatorImpl.noOptions
            )
                .forEach {
                    // Each shade is stored as a displayed part of the theme's configuration before
                    // being collected for the combined price fill.
                    themeConfiguration.storeDisplayedPart(it)
                    shades.add(it as Shade)
                }
            interestingShades.addAll(shades)
            rawShades[t] = shades
        }
        (dataLayerManager.getOrCreate(DataLayerManager.DataLayerType.PRICE_CONFIGURATIONS) as PriceConfigurations)
            .fillPrices(interestingShades, true)

        // this sets the theme price only if it wasn't set elsewhere
        rawShades.forEach { (key: Theme, shades: ArrayList<Shade>) ->
            var price = BigDecimal.ZERO
            // The theme price is the sum of priceNoCoeff over its shades. For example, shades at
            // 12.50 and 7.50 give 20.00.
            for (shade in shades) {
                price = shade.configuration()!!.prices().parts()
                    .priceNoCoeff(shade).add(price)
            }
            // compareTo ignores scale, so 0.00 counts as zero, whereas equals would not. A theme
            // whose shades sum to zero, or that has no shades, keeps its previous display price.
            if (price.compareTo(BigDecimal.ZERO) != 0) {
                key.setDisplayPrice(price)
            }
        }
    }

    /**
     * Queries the database to fetch the themes, on a background scheduler.
     */
    fun observeThemes(
        target: Configuration, output: ShadeSearch.ShadeSearchOutput
    ): Flowable<Theme> =
        Flowable.create<Theme>(
            ShadeSearchSubscriber(
                target,
                this,
                output, 1
            ),
            BackpressureStrategy.BUFFER
        )
            .subscribeOn(Schedulers.io())

    /**
     * Requires an id or a config choice and returns null when the furniture has no dressing; the
     * first matching row is read with its details loaded.
     */
    fun findTheme(
        target: Configuration,
        id: Long? = null,
        configChoice: String? = null
    ): Theme? {
        if (id == null && configChoice == null) {
            throw IllegalArgumentException("Specify at least an id or a config choice to get a theme")
        }
        val dressingId = target.furniture().dressingId() ?: return null
        themeDao().query(
            id,
            configChoice,
            dressingId,
            ShadeSearch.ShadeSearchOutput.empty(),
            false,
            ThemeDao.Mode.CLASSIC,
            target.requireCatalog().sorting().dressingThemes
        ).use { cursor ->
            return if (cursor.moveToNext()) {
                readTheme(cursor, target, true, Theme.ThemeTempData())
            } else {
                null
            }
        }
    }

    /**
     * Lets the photo cache fetch a theme's photo using the item id of the theme's first link under
     * the tag "shade". Getting and setting the photo is forwarded to the wrapped theme.
     */
    private class PhotoableTheme(val theme: Theme) : PhotoableSingle {
        /**
         * Computed at construction, so the theme must already have at least one link.
         */
        private val fileableInfo: Pair<String, Long> =
            Pair(SERVER_TAG_SHADE, (theme.links()[0] as ThemeLink).itemId())

        override fun photo(): Photo? =
            theme.photo()

        override fun setPhoto(photo: Photo?) {
            theme.setPhoto(photo)
        }

        override fun getFileableInfo(): Pair<String, Long> =
            fileableInfo

        companion object {
            private const val SERVER_TAG_SHADE = "shade"
        }
    }
}
