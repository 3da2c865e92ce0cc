/*
 * A fragment that opens a clicked furniture item in the catalog activity, labelled with the
 * favorite string. Its onCreate does nothing until open has applied an opening mode and set
 * opened.
 */
package app.settings2

import android.os.Bundle
import app.panel.PanelListener
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.server.Furniture

class FavoriteCatalogFragment(processId: ProcessId) : ConfiguratorAccess(processId), PanelListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        if (!opened) return
        super.onCreate(savedInstanceState)
    }

    override fun onFurnitureClick(furniture: Furniture, i: Int) {
        // This needs an attached activity, because the !! throws if activity is null.
        CatalogActivity.openItem(activity!!, CatalogItem.fromFurniture(furniture, getString(R.string.favorite)))
    }

    override fun open(openingMode: BaseFragment.OpeningMode) {
        applyOpeningMode(openingMode)
        // This is set only after the mode is applied, so a later onCreate runs the parent setup.
        opened = true
    }
}
