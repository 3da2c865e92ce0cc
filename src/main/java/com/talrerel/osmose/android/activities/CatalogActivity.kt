package com.talrerel.osmose.android.activities

import android.os.Bundle
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The catalog browsing screen, opened from the main screen's catalog tab: it opens on the top
 * categories.
 */
class CatalogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_activity_catalog)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.catalog_content, CatalogCategoryChildFragment.newInstance(null))
                .commit()
        }
    }
}
