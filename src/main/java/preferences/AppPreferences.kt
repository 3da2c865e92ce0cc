package preferences

import android.content.Context
import android.content.SharedPreferences
import app.configuration4.formatDbDate
import app.preferences.ParameterSource
import com.talrerel.osmose.core.model.enums.enums_3d.Mode3d
import com.talrerel.osmose.core.model.objects.server.Catalog
import java.util.Date

/**
 * The app's stored settings, in its shared preferences. A key the user has never set reads as the
 * default of [parameters]; the per-catalog keys default to false (flags) or enabled (screens).
 * [init] must run once at start, before the members that take no context.
 */
object AppPreferences {
    private const val FILE = "app_preferences"
    private const val CATALOG = "CATALOG_"
    private const val CATALOG_FLAG = "CATALOG_FLAG_"
    private const val CATALOG_PRICE = "CATALOG_PRICE_"

    @JvmField
    val instance: AppPreferences = this

    lateinit var preferences: SharedPreferences

    /** The defaults of the app parameters; set by [init]. */
    lateinit var parameters: ParameterSource

    /** Opens the preferences of the app [context] belongs to (anew for each app start). */
    fun init(context: Context, parameters: ParameterSource) {
        this.parameters = parameters
        preferences = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
    }

    private fun open(context: Context): SharedPreferences {
        if (!::preferences.isInitialized) {
            preferences = context.applicationContext.getSharedPreferences(FILE, Context.MODE_PRIVATE)
        }
        return preferences
    }

    private fun isCatalogKey(key: String) = key.startsWith(CATALOG)

    fun catalogFlagKey(catalog: Catalog): String = CATALOG_FLAG + catalog.id
    fun catalogPriceKey(catalog: Catalog): String = CATALOG_PRICE + catalog.id

    fun getBoolean(context: Context, key: String): Boolean {
        val stored = open(context)
        return when {
            stored.contains(key) -> stored.getBoolean(key, false)
            isCatalogKey(key) -> false
            else -> parameters.isParameterEnabled(context, key)
        }
    }

    /** Screens (and catalogs) are enabled until the user turns them off. */
    fun isScreenEnabled(context: Context, key: String): Boolean =
        if (isCatalogKey(key)) open(context).getBoolean(key, true) else getBoolean(context, key)

    fun getString(context: Context, key: String): String =
        open(context).getString(key, null) ?: parameters.getStringParameter(context, key)

    fun getStringParameter(context: Context, key: String): String = getString(context, key)

    fun getInt(context: Context, key: String): Int {
        val stored = open(context)
        return if (stored.contains(key)) stored.getInt(key, 0) else parameters.getIntParameter(context, key)
    }

    fun getIntParameter(context: Context, key: String): Int = getInt(context, key)

    /** Whether the user has stored a value for [key]. */
    fun contains(context: Context, key: String): Boolean = open(context).contains(key)

    fun getFloat(context: Context, key: String): Float {
        val stored = open(context)
        return if (stored.contains(key)) stored.getFloat(key, 0f) else parameters.getFloatParameter(context, key)
    }

    fun getDouble(context: Context, key: String): Double = getFloat(context, key).toDouble()

    fun setBoolean(context: Context, key: String, value: Boolean) =
        open(context).edit().putBoolean(key, value).apply()

    fun putBoolean(context: Context, key: String, value: Boolean) = setBoolean(context, key, value)

    /** Writes to the preferences opened by [init]; [commit] writes at once instead of in the background. */
    fun setBoolean(key: String, value: Boolean, commit: Boolean) {
        val editor = preferences.edit().putBoolean(key, value)
        if (commit) editor.commit() else editor.apply()
    }

    fun setString(context: Context, key: String, value: String?) =
        open(context).edit().putString(key, value).apply()

    fun putString(context: Context, key: String, value: String?) = setString(context, key, value)

    fun setStringParameter(context: Context, key: String, value: String?) = setString(context, key, value)

    fun setInt(context: Context, key: String, value: Int) = open(context).edit().putInt(key, value).apply()

    fun putInt(context: Context, key: String, value: Int) = setInt(context, key, value)

    fun setIntParameter(context: Context, key: String, value: Int) = setInt(context, key, value)

    fun setFloat(context: Context, key: String, value: Float) =
        open(context).edit().putFloat(key, value).apply()

    fun putFloat(context: Context, key: String, value: Float) = setFloat(context, key, value)

    fun remove(key: String) = preferences.edit().remove(key).apply()

    /** Clears every stored setting, so each key reads as its default again. */
    fun reset() = preferences.edit().clear().apply()

    /** The spinner's stored selection, 0 when none is stored. */
    fun getSpinnerPosition(context: Context, key: String): Int = open(context).getInt(key, 0)

    fun saveSpinnerPosition(context: Context, key: String, position: Int) = setInt(context, key, position)

    /** The visualization modes this device offers: the 3D viewer, and AR where the device has it. */
    fun getAvailableModes(context: Context): List<Mode3d> =
        if (open(context).getBoolean("IS_AR_CORE_AVAILABLE", false)) listOf(Mode3d.AR, Mode3d.VIEWER)
        else listOf(Mode3d.VIEWER)

    fun getModes(context: Context): List<Mode3d> = getAvailableModes(context)

    fun getLogin(): String? = preferences.getString("LOGIN", null)

    /** The currency symbol of the device's locale, the one prices are shown in when forced. */
    fun getCurrency(): String =
        runCatching { java.util.Currency.getInstance(java.util.Locale.getDefault()).symbol }.getOrDefault("")

    fun getPassword(): String? = preferences.getString("PASSWORD", null)

    fun getEcolixPassword(): String? = preferences.getString("ECOLIX_PASSWORD", null)

    /** Forgets the password; the login stays to fill the login field. */
    fun logOut() = preferences.edit().remove("PASSWORD").apply()

    /** Forgets the connected user altogether. */
    fun resetConnectedUser() = preferences.edit().remove("LOGIN").remove("PASSWORD").apply()

    fun setDownloadSize(size: Long) = preferences.edit().putLong("DOWNLOAD_SIZE_ID", size).apply()

    fun setLastCheckTime(time: Long) = preferences.edit().putLong("LAST_CHECK_TIME", time).apply()

    /** Stores the date of the last cache update, in the database format; null clears it. */
    fun setLastCacheUpdate(date: Date?) =
        preferences.edit().putString("LAST_CACHE_UPDATE", date?.let { formatDbDate(it) }).apply()

    /** Stores the end of a catalog download: the last cache update that the settings show. */
    fun setLastRefreshDate(date: Date) = setLastCacheUpdate(date)
}
