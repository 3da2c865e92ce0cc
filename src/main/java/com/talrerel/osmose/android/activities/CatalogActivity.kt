package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.helpers.visualizeFurniture
import app.panel.ProcessDefinitions
import app.settings2.CatalogHost
import app.settings2.MultiCatalogFragment
import app.settings2.TabListener
import app.settings2.TaskRunnable
import com.talrerel.osmose.android.activities.fragments.BookmarksFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.interfaces.controllers.catalog.MultiCatalogTab
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.server.Furniture
import errors.Result.ResultFactory

/**
 * The catalog browsing screen, opened from the main screen's catalog tab: it opens on the top
 * categories, or on the category or furniture of the item it was started with. Its tabs (the
 * catalog, the favorites when there are some) follow the screen's MultiCatalogFragment. As the
 * catalog's host, it visualizes a furniture or adds it to the cart.
 */
class CatalogActivity : BaseActivity(), TabListener, CatalogHost {

    private lateinit var tabs: MultiCatalogFragment

    private val subscriptions = DisposableManager()

    override val isBound: Boolean get() = isReady()

    override val activity: BaseActivity get() = this

    override val state = CatalogHost.State()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_activity_catalog)
        tabs = getProcess(ProcessDefinitions.ProcessId.CATALOG_IN_ACTIVITY)
        tabs.listenerSet.listeners.add(this)
        tabs.attach(this)
        for (tab in MultiCatalogTab.values()) tabView(tab).setOnClickListener { tabs.currentTab = tab }
        val item = intent?.getSerializableExtra(ITEM) as CatalogItem?
        tabs.catalogTabItem = item ?: CatalogItem(CatalogItem.Kind.DIRECT_CHILDREN, null)
        if (ConfiguratorApp.bookmarks().ids().isNotEmpty())
            tabs.bookmarksTabItem = CatalogItem(CatalogItem.Kind.DIRECT_CHILDREN, getString(R.string.favorite))
    }

    private fun tabView(tab: MultiCatalogTab): View = findViewById(
        when (tab) {
            MultiCatalogTab.CATALOG -> R.id.catalog_tab_catalog
            MultiCatalogTab.BOOKMARKS -> R.id.catalog_tab_bookmarks
            MultiCatalogTab.COLLECTION -> R.id.catalog_tab_collection
        }
    )!!

    /** This screen shows no search results. */
    override fun onSearchQueryChanged(query: String?, wide: Boolean) = Unit

    /** Shows the current tab's content, sliding as the tabs' order says. */
    override fun onCurrentTabChanged() {
        val content = when (tabs.currentTab) {
            MultiCatalogTab.BOOKMARKS -> BookmarksFragment()
            MultiCatalogTab.COLLECTION -> CatalogCategoryChildFragment.newInstance(tabs.collectionTabItem?.category)
            else -> CatalogCategoryChildFragment.newInstance(tabs.catalogTabItem?.category, tabs.catalogTabItem?.furniture)
        }
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(tabs.tabTransition.first, tabs.tabTransition.second)
            .replace(R.id.catalog_content, content)
            .commit()
        for (tab in MultiCatalogTab.values()) tabView(tab).isSelected = tab == tabs.currentTab
    }

    override fun onTabsChanged(added: MultiCatalogTab?, removed: MultiCatalogTab?) {
        added?.let { tabView(it).visibility = View.VISIBLE }
        removed?.let { tabView(it).visibility = View.GONE }
    }

    /** The furniture goes to the cart (once the configurator is ready). */
    override fun addToCart(furniture: Furniture?, animate: Boolean) = TaskRunnable(listOfNotNull(furniture)).run()

    /** Opens the furniture in the 3D screen; a failure is shown here. */
    override fun visualize(furniture: Furniture, animate: Boolean) =
        visualizeFurniture(this, subscriptions, furniture.id()) { throwable ->
            val result = ResultFactory.failure(throwable)
            result.add(listOf(furniture))
            showError(result.content)
        }

    override fun onDestroy() {
        subscriptions.disposeAll()
        super.onDestroy()
    }

    companion object {
        private const val ITEM = "CATALOG_ITEM"

        /** The companion, as Java callers reach it. */
        @JvmField
        val companion: Companion = this

        @JvmStatic
        fun intent(context: Context, item: CatalogItem?): Intent =
            Intent(context, CatalogActivity::class.java).also { if (item != null) it.putExtra(ITEM, item) }

        /** Opens the catalog screen on [item]. */
        @JvmStatic
        fun start(context: Context, item: CatalogItem) = context.startActivity(intent(context, item))

        @JvmStatic
        fun openItem(context: Context, item: CatalogItem) = start(context, item)

        /** Opens the catalog screen on [item] from a screen's host. */
        fun launch(host: ActivityHost, item: CatalogItem) = host.startActivity(intent(host as Context, item))
    }
}
