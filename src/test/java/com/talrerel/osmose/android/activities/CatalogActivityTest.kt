/*
 * Checks catalog browsing after login. The recursive texts helper flattens the TextViews under a
 * view into one ordered list, so a whole screen can be compared at once. One test steps from the
 * categories into one category; the other bookmarks the sofa and follows it from the favorites tab
 * to the started intent.
 */
package com.talrerel.osmose.android.activities

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.configurator3.ConfiguratorApp
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.stresslessconsumers.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stubs.host.LoggedIn

/** The catalog screen of the main screen's Catalog tab, after a typed login. */
@RunWith(RobolectricTestRunner::class)
class CatalogActivityTest {
    private val server = LoggedIn.prepare()

    @After
    fun tearDown() = server.close().also { LoggedIn.close() }

    /**
     * Depth-first in child order; a view that is neither text nor a group adds nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun browsesCategoriesInPositionOrderThenACategorysSubCategoriesAndFurnitures() {
        val catalog = LoggedIn.openInCatalog(LoggedIn.logIn())
        val content = catalog.findViewById<ViewGroup>(R.id.catalog_content)!!
        // Position order, not alphabetical, which would put Fauteuils first.
        assertEquals(listOf("Canapés", "Lits", "Fauteuils"), texts(content))
        LoggedIn.find(content, "Canapés")!!.performClick()
        ShadowLooper.idleMainLooper()
        // The same content view is reused: after the click it holds the sub-category first, then
        // the furniture.
        assertEquals(listOf("Canapés d'angle", "Canapé Oslo"), texts(content))
    }

    /** No control of this build adds a bookmark (the 3D screen's bookmark button is off: isConfiguratorBookmarksEnabled), so the sofa is bookmarked as that button stores it. */
    @Test
    fun favoritesTabOpensABookmarkedFurniture() {
        val main = LoggedIn.logIn()
        // blockingAwait stores the bookmark before the catalog opens, so the tab can list it.
        ConfiguratorApp.bookmarks().add(listOf(100L)).blockingAwait()
        val catalog = LoggedIn.openInCatalog(main)
        val favorites = catalog.findViewById<View>(R.id.catalog_tab_bookmarks)!!
        assertEquals(View.VISIBLE, favorites.visibility)
        favorites.performClick()
        ShadowLooper.idleMainLooper()
        LoggedIn.find(catalog.findViewById(R.id.catalog_content)!!, "Canapé Oslo")!!.performClick()
        val started = shadowOf(catalog).nextStartedActivity
        assertEquals(CatalogActivity::class.java.name, started.component!!.className)
        // The clicked furniture arrives in the CATALOG_ITEM extra, labelled Favorites.
        val item = started.getSerializableExtra("CATALOG_ITEM") as CatalogItem
        assertEquals(listOf("Canapé Oslo", "Favorites"), listOf(item.furniture!!.name(), item.label))
    }
}
