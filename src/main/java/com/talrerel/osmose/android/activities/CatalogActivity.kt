package com.talrerel.osmose.android.activities

import android.os.Bundle
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The catalog browsing screen, opened from the main screen's catalog tab.
 */
class CatalogActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_activity_catalog)
    }
}
