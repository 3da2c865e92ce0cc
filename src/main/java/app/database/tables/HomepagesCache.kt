package app.database.tables

import app.cache.CacheDatabase
import app.records.ServerJson
import app.records.TableRows
import app.sync.mappers.ModelMapper
import com.talrerel.osmose.core.model.objects.runtime.api.ApiCall
import datalayer.DataLayerManager

/**
 * The home pages and their shortcuts to categories.
 */
@Suppress("UNCHECKED_CAST")
class HomepagesCache(dataSource: CacheDatabase, dataLayerType: DataLayerManager.DataLayerType?) :
    SchemaTable(dataSource, dataLayerType, "homepages", listOf(
    "CREATE TABLE homepages (_id INTEGER PRIMARY KEY,position INTEGER,name TEXT )",
    "CREATE TABLE homepage_shortcuts (_id INTEGER PRIMARY KEY,title TEXT,subtitle TEXT,photo_scale_policy TEXT,homepage_id INTEGER,category_id INTEGER )",
    ), "homepage_shortcuts") {

    override fun callApi(call: ApiCall, content: ah.f_2<ServerJson>): ah.f_2<TableRows> =
        content.m(ModelMapper.homepageRecord) as ah.f_2<TableRows>
}
