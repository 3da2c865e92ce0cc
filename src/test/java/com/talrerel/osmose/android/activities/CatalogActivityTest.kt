package com.talrerel.osmose.android.activities

import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talrerel.osmose.android.stresslessconsumers.R
import app.configurator3.ConfiguratorApp
import app.data.CartProvider
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.core.model.CoreFixtures
import datalayer.DataLayerManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import storage.DataStore
import stubs.server.StandInApiServer

/**
 * The catalog screen opens on the top categories, and a category opens on its sub-categories and
 * furnitures, a furniture on its actions (3D, cart); its favorites tab lists the bookmarked
 * furnitures, each opening the catalog on itself.
 */
@RunWith(RobolectricTestRunner::class)
class CatalogActivityTest {
    @After
    fun clear() {
        DataLayerManager.instance = null
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun find(view: View, text: String): View? = when (view) {
        is TextView -> view.takeIf { it.text.toString() == text }
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it), text) }
        else -> null
    }

    @Test
    fun browsesCategories() {
        val db = SQLiteDatabase.create(null)
        db.execSQL(
            "CREATE TABLE categories (_id INTEGER PRIMARY KEY, parent_id INTEGER, name TEXT, reference TEXT," +
                " has_furnitures BOOLEAN, has_captures BOOLEAN, main_category BOOLEAN, catalog_id INTEGER, position REAL," +
                " short_name TEXT, subtitle TEXT, photo_style TEXT, parametric_entry_point TEXT, children_order TEXT, url TEXT)"
        )
        db.execSQL("INSERT INTO categories (_id, parent_id, name, position) VALUES (1, NULL, 'Sofas', 2), (2, NULL, 'Beds', 1), (3, 1, 'Corner sofas', 0)")
        DataLayerManager.instance = DataLayerManager(DataStore { db }, null, null)

        val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        val content = activity.findViewById<ViewGroup>(R.id.catalog_content)!!
        // The top level, in position order.
        assertEquals(listOf("Beds", "Sofas"), texts(content))

        find(content, "Sofas")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Corner sofas"), texts(content))
    }

    @Test
    fun favoritesTabOpensABookmarkedFurniture() {
        DataLayerManager.catalogs.put(CoreFixtures.catalog())
        (app.cache.CacheAccess.instance() as sqlite.SqliteHelper).database!!
            .execute("INSERT INTO furnitures (_id, catalog_id, name, reference) VALUES (3, 1, 'Desk', 'F1')")
        ConfiguratorApp.bookmarks().add(listOf(3L)).blockingAwait()

        val activity = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
        val favorites = activity.findViewById<View>(R.id.catalog_tab_bookmarks)!!
        assertEquals(View.VISIBLE, favorites.visibility)
        favorites.performClick()
        ShadowLooper.idleMainLooper()
        find(activity.findViewById(R.id.catalog_content)!!, "Desk")!!.performClick()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CatalogActivity::class.java.name, started.component!!.className)
        val item = started.getSerializableExtra("CATALOG_ITEM") as CatalogItem
        assertEquals(listOf("Desk", "Favorites"), listOf(item.furniture!!.name(), item.label))
    }

    @Test
    fun aCategorysFurnitureIsVisualizedThenAddedToTheCart() {
        StandInApiServer.start().use { server ->
            downloadStandInCatalog(server)
            val catalog = Robolectric.buildActivity(CatalogActivity::class.java).setup().get()
            val level = catalog.findViewById<ViewGroup>(R.id.catalog_content)!!
            find(level, "Canapés")!!.performClick()
            ShadowLooper.idleMainLooper()
            // The sub-categories, then the furnitures.
            assertEquals(listOf("Canapés d'angle", "Canapé Oslo"), texts(level))
            find(level, "Canapé Oslo")!!.performClick()
            val sofa = Robolectric.buildActivity(CatalogActivity::class.java, shadowOf(catalog).nextStartedActivity).setup().get()
            val content = sofa.findViewById<ViewGroup>(R.id.catalog_content)!!
            assertEquals(listOf("Canapé Oslo", "899.00 EUR", "Trois places", "Display in 3D", "Add to cart"), texts(content))

            // Visualized, the sofa becomes the configurator's project once the 3D screen is up.
            find(content, "Display in 3D")!!.performClick()
            val started = stubs.host.LoggedIn.awaitNextScreen(sofa)!!
            assertEquals(VisualizationActivity::class.java.name, started.component!!.className)
            Robolectric.buildActivity(VisualizationActivity::class.java, started).setup()
            val session = ConfiguratorApp.configurator().projectSession
            runMainUntil { session.configuration.configurations().isNotEmpty() }
            assertEquals(100L, session.configuration.configurations().single().furniture()!!.id())

            find(content, "Add to cart")!!.performClick()
            runMainUntil { CartProvider.instance().entries().isNotEmpty() }
            assertEquals(listOf(100L), CartProvider.instance().entries().map { it.configuration.furniture()!!.id() })
        }
    }
}
