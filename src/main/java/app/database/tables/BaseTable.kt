/*
 * Provides the shared base for cache tables and a lookup that reads a column from translated JSON
 * content. BaseTable supplies no-op defaults for fetching and file lookup, reaches the store
 * through its CacheDatabase, and resets rows and the matching data layer when foreign tables are
 * out of date. TranslationLookup picks, for each requested column, the preferred language, then
 * the fallback language, then the default JSON. The companion builds such a lookup from a
 * ServerJson and lowercases and flattens strings through a character map that it fills once.
 */
package app.database.tables

import app.cache.CacheDatabase
import app.cache.CacheTable
import app.database.DatabaseService
import app.records.ServerJson
import app.util.TextUtils
import com.talrerel.osmose.core.model.enums.api.ApiMode
import com.talrerel.osmose.core.model.objects.runtime.TranslationChoice
import datalayer.DataLayerManager
import java.io.File
import java.io.Serializable
import java.util.Locale
import io.reactivex.rxjava3.core.Completable

@Suppress("UNCHECKED_CAST", "IMPLICIT_CAST_TO_ANY")
abstract class BaseTable
(val dataSource: CacheDatabase, val dataLayerType: DataLayerManager.DataLayerType?) : CacheTable {

    // Default fetch finishes at once with no work; subclasses that load data override it.
    override fun fetch(mode: ApiMode, forceRefresh: Boolean, os: Map<CacheDatabase.CacheType, Boolean>): Completable {
        return Completable.complete()
    }

    open val version: Int
        get() = 151

    open val cacheKey: String?
        get() = null

    // Throws a NullPointerException when the data source has no store yet, so tables must only be
    // queried after the store exists.
    val database: DatabaseService
        get() = dataSource.store!!

    abstract fun dropTable(isTemporary: Boolean)

    open fun resetTable() {
        dropTable(false)
    }

    // Does nothing for tables built without a data layer type; otherwise empties the layer
    // obtained or created for that type.
    open fun clearDataLayer() {
        if (dataLayerType != null) {
            DataLayerManager.instance()!!.getOrCreate(dataLayerType).clear()
        }
    }

    // Only areForeignTablesUpToDate decides here: when it is false, the rows are cleared through
    // dropTable(false), then the data layer, so both are emptied together.
    open fun resetIfNeeded(forceRefresh: Boolean, areForeignTablesUpToDate: Boolean) {
        if (!(areForeignTablesUpToDate)) {
            dropTable(false)
            clearDataLayer()
        }
    }

    override fun getFiles(fileIds: List<Long>): List<File> {
        return emptyList()
    }

    override fun createEmptyHandler(mode: ApiMode, os: Map<CacheDatabase.CacheType, Boolean>): Completable {
        return Completable.complete()
    }

    // Resolves column values from a JSON record holding a "translations" map keyed by language,
    // each language holding its own column values.
    class TranslationLookup(val translationChoice: TranslationChoice, val defaultContent: ServerJson) : Serializable {

        /**
         * Each getter writes the requested column here before calling resolveContent, so
         * resolveContent must not be called before a getter has set it, and the column used is
         * always the one set last.
         */
        lateinit var keyToSearch: String

        val translationsTable by lazy {
            ServerJson(defaultContent.getMap("translations"), false)
        }

        /**
         * Built on first use: one ServerJson per language key in the translations map, so repeated
         * reads don't rewrap the maps.
         */
        private val translationsByLanguage by lazy {
            val map = mutableMapOf<String, ServerJson>()
            translationsTable.data.keys.forEach { language ->
                map[language] = ServerJson(translationsTable.getMap(language), false)
            }
            map
        }

        /**
         * A language is chosen only if its translations contain keyToSearch; for example, with
         * preferred "fr" lacking "name" and fallback "en" having it, the "en" content is returned,
         * and with neither the untranslated default content is returned.
         */
        fun resolveContent(): ServerJson? {
            var language: String? = null
            if (translationChoice.hasPreferredLanguage()) {
                val preferredLanguage = translationChoice.preferredLanguage()
                if (translationsTable.getMap(preferredLanguage).containsKey(keyToSearch)) {
                    language = preferredLanguage
                }
            }
            if (language == null && translationChoice.hasFallbackLanguage()) {
                val fallbackLanguage = translationChoice.fallbackLanguage()
                if (translationsTable.getMap(fallbackLanguage).containsKey(keyToSearch)) {
                    language = fallbackLanguage
                }
            }
            if (language == null) {
                return defaultContent
            }
            return translationsByLanguage[language]
        }

        fun getDoubleOrNull(column: String): Double? {
            keyToSearch = column
            return resolveContent()?.getDouble(keyToSearch)
        }

        /**
         * Yields 0.0 both when no content is found and when the value read is null.
         */
        fun getDouble(column: String): Double {
            keyToSearch = column
            return resolveContent()?.getDoubleValue(keyToSearch) ?: 0.0
        }

        /**
         * Reads the value through BigDecimal and returns defaultValue when the content or the
         * value is missing.
         */
        fun getDoubleOrDefault(column: String, defaultValue: Double): Double {
            keyToSearch = column
            return resolveContent()?.getBigDecimal(keyToSearch)?.toDouble() ?: defaultValue
        }

        fun getLong(column: String): Long? {
            keyToSearch = column
            return resolveContent()?.getLong(keyToSearch)
        }

        fun getStringOrEmpty(column: String): String {
            keyToSearch = column
            return resolveContent()?.getString(keyToSearch) ?: ""
        }

        fun getStringOrNull(column: String): String? {
            keyToSearch = column
            return resolveContent()?.optString(keyToSearch)
        }
    }

    companion object {
        @JvmOverloads
        fun ServerJson.fromTranslations(translationChoice: TranslationChoice? = null, forcedDefaultCatalog: Boolean = false): TranslationLookup {
            val finalChoice = translationChoice ?: run {
                val catalog = if (forcedDefaultCatalog) {
                    DataLayerManager.instance()!!.getDefaultCatalog(false)
                } else {
                    val catalogId = getLong("catalog_id") ?: throw IllegalArgumentException("Cannot ready catalog id !")
                    DataLayerManager.instance()!!.getCatalog(catalogId)
                }
                catalog!!.translationChoice
            }
            return TranslationLookup(finalChoice, this)
        }

        /**
         * Lowercases with the English locale, then swaps each character found in the shared
         * replacement map; null gives null and an empty string is returned as is.
         */
        fun normalize(string: String?): String? {
            if (string == null) return null
            val input = string.lowercase(Locale.ENGLISH)
            if (input.isEmpty()) return input
            // The map is shared through TextUtils and filled only while empty, so the entries
            // below are added on the first call that finds it empty.
            val map = TextUtils.replacements as HashMap<Char, Char>
            if (map.isEmpty()) {
                // Accented letters and superscripts are replaced by their plain form
                map['\u00c0'] = 'A'
                map['\u00c1'] = 'A'
                map['\u00c2'] = 'A'
                map['\u00c3'] = 'A'
                map['\u00c4'] = 'A'
                map['\u00c8'] = 'E'
                map['\u00c9'] = 'E'
                map['\u00ca'] = 'E'
                map['\u00cb'] = 'E'
                map['\u00cd'] = 'I'
                map['\u00cc'] = 'I'
                map['\u00ce'] = 'I'
                map['\u00cf'] = 'I'
                map['\u00d9'] = 'U'
                map['\u00da'] = 'U'
                map['\u00db'] = 'U'
                map['\u00dc'] = 'U'
                map['\u00d2'] = 'O'
                map['\u00d3'] = 'O'
                map['\u00d4'] = 'O'
                map['\u00d5'] = 'O'
                map['\u00d6'] = 'O'
                map['\u00d1'] = 'N'
                map['\u00c7'] = 'C'
                map['\u00aa'] = 'A'
                map['\u00ba'] = 'O'
                map['\u00a7'] = 'S'
                map['\u00b3'] = '3'
                map['\u00b2'] = '2'
                map['\u00b9'] = '1'
                map['\u00e0'] = 'a'
                map['\u00e1'] = 'a'
                map['\u00e2'] = 'a'
                map['\u00e3'] = 'a'
                map['\u00e4'] = 'a'
                map['\u00e8'] = 'e'
                map['\u00e9'] = 'e'
                map['\u00ea'] = 'e'
                map['\u00eb'] = 'e'
                map['\u00ed'] = 'i'
                map['\u00ec'] = 'i'
                map['\u00ee'] = 'i'
                map['\u00ef'] = 'i'
                map['\u00f9'] = 'u'
                map['\u00fa'] = 'u'
                map['\u00fb'] = 'u'
                map['\u00fc'] = 'u'
                map['\u00f2'] = 'o'
                map['\u00f3'] = 'o'
                map['\u00f4'] = 'o'
                map['\u00f5'] = 'o'
                map['\u00f6'] = 'o'
                map['\u00f1'] = 'n'
                map['\u00e7'] = 'c'
            }
            // The builder is created only on the first replacement, so an input with no mapped
            // characters, such as "table", is returned as the lowercased string without copying.
            var output: StringBuilder? = null
            for (i in input.indices) {
                val value = input[i]
                val result = map[value]
                if (result != null) {
                    if (output == null) {
                        output = StringBuilder(input)
                    }
                    output.setCharAt(i, result)
                }
            }
            return output?.toString() ?: input
        }
    }

}
