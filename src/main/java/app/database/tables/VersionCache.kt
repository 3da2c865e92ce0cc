package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.settings2.DispatchFunction
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import com.talrerel.osmose.core.model.objects.server.Version
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Function

/**
 * The server's settings for the app (one row, _id 1). A setting the server leaves out keeps the
 * stored one, else its default.
 */
@Suppress("UNCHECKED_CAST")
class VersionCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "version", listOf(
        "CREATE TABLE version (_id INTEGER PRIMARY KEY,displayed_marker_url TEXT,marker_url TEXT,video_url TEXT,display_advanced_settings BOOLEAN,display_cart BOOLEAN,display_main_categories BOOLEAN,display_poic BOOLEAN,display_poii BOOLEAN,display_primary_button BOOLEAN,display_projects BOOLEAN,display_secondary_button BOOLEAN,display_web_link_in_3d BOOLEAN,display_wip BOOLEAN,enable_ar_on_room BOOLEAN,enable_default_shade_category BOOLEAN,enable_i3db_version BOOLEAN,enable_interactive_menu BOOLEAN,enable_multimeuble BOOLEAN,enable_multimeuble_without_room BOOLEAN,enable_poi_hiding BOOLEAN,enable_pro_app BOOLEAN,enable_user_captures BOOLEAN )",
    )), VersionSource {

    override fun callApi(call: ApiCall, content: Flowable<ServerJson>): Flowable<TableRows> =
        content.map(DispatchFunction(this) as Function<Any, Any>) as Flowable<TableRows>

    /** The server's value of [key]; without one, the stored setting ([getter] of [version]). */
    fun stringSetting(json: ServerJson, version: Version?, key: String, getter: (Version) -> String?): String? =
        if (json.values.containsKey(key)) json.asStringOrNull(key) else version?.let(getter)

    /** The server's value of [key]; without one, the stored setting, else [defaultValue]. */
    fun booleanSetting(json: ServerJson, version: Version?, key: String, defaultValue: Boolean, getter: (Version) -> Boolean): Boolean =
        if (json.values.containsKey(key)) json.asBooleanOr(key, defaultValue) else version?.let(getter) ?: defaultValue
}
