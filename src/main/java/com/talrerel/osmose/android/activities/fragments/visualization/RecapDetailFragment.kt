/*
 * Builds the detail rows for the configuration that the enclosing recap panel has selected, once,
 * when the view is created. onCreateView finds the panel through RecapListFragment.panelOf, looks
 * up a category for the configuration's furniture, and fills a RecyclerView adapter with the cart
 * entries of that configuration's recap. The rows are never rebuilt afterwards, so a new selection
 * needs a new instance, which DetailRecapAction creates each time.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.home.CartEntry
import callbacks.RecapListener
import com.talrerel.osmose.core.model.objects.runtime.SenderFormResult
import com.talrerel.osmose.core.model.objects.runtime.views.project.ProjectRecapView
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import database.CategoryDao
import datalayer.DataLayerManager
import recap.RecapAdapter

/**
 * The details of the recap's selected configuration: its furniture, accessory and shade rows,
 * shown by a [RecapAdapter].
 */
class RecapDetailFragment : Fragment(), RecapListener {

    /**
     * Null when the fragment is not inside a recap panel.
     */
    override fun senderFormResult(): SenderFormResult? = RecapListFragment.panelOf(this)?.formResult

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recycler = RecyclerView(requireContext())
        recycler.layoutManager = LinearLayoutManager(requireContext())
        val panel = RecapListFragment.panelOf(this)
        val configuration = panel?.selectedConfiguration
        val furniture = configuration?.furniture()
        // The category query runs synchronously while the view is built, and the first matching
        // row is used.
        val category = furniture?.let { categoryOf(it) }
        // A missing panel, selection, furniture or category leaves the list without an adapter, so
        // it shows nothing.
        if (panel != null && configuration != null && furniture != null && category != null) {
            val adapter = RecapAdapter(this, this, furniture, category)
            val items = ProjectRecapView.classicUsage(configuration, panel.project).items()
            // Each entry is wrapped in the inner RecapItem of this same adapter before the list is
            // set.
            adapter.updateItems(CartEntry.buildEntries(items, false).map { adapter.RecapItem(it) })
            recycler.adapter = adapter
        }
        return recycler
    }

    /** The first category that lists [furniture], for the style of its photos. */
    private fun categoryOf(furniture: Furniture): Category? =
        DataLayerManager.instance()!!.store.sql()
            .query(CategoryDao.SELECT + " WHERE _id IN (SELECT category_id FROM category_links WHERE furniture_id = ?)", listOf(furniture.id()))
            .use { cursor ->
                if (cursor.moveToNext()) CategoryDao.readRow(cursor, Category.CategoryTempData(), furniture.catalog(), false) else null
            }
}
