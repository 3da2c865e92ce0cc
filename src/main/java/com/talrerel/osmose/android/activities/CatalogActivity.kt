package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The catalog browsing screen, opened from the main screen's catalog tab: it opens on the top
 * categories, or on the category of the item it was started with.
 */
class CatalogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_activity_catalog)
        if (savedInstanceState == null) {
            val item = intent?.getSerializableExtra(ITEM) as CatalogItem?
            supportFragmentManager.beginTransaction()
                .replace(R.id.catalog_content, CatalogCategoryChildFragment.newInstance(item?.category))
                .commit()
        }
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
