package com.talrerel.osmose.android.activities.fragments.catalog

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.catalog.search.Furnitures
import app.settings2.CatalogHost
import com.talrerel.osmose.android.activities.CatalogActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.runtimeObjects.navigation.catalog.CatalogItem
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.server.Category
import com.talrerel.osmose.core.model.objects.server.Furniture
import database.CategoryDao
import datalayer.DataLayerManager

/**
 * One level of the catalog: the sub-categories of a category (the top categories without one),
 * each opening its own level in the same container (back returns to this one), then the category's
 * furnitures, each opening the catalog screen on itself (in another catalog host, the 3D screen, its
 * level in place of this one). On a furniture, its name, price and description and the catalog
 * screen's actions on it (visualize, add to cart).
 */
class CatalogCategoryChildFragment : BaseFragment() {

    /** What the level shows: [furniture] when set, else the children of [category], the top categories when null. */
    class State(val category: Category?, val furniture: Furniture? = null)

    /** The views of the level. */
    class Views(val list: LinearLayout)

    /**
     * The configuration whose parametric information narrows the furniture searched here; null
     * outside a parametric search.
     */
    @JvmField
    var parametricSource: Configuration? = null

    lateinit var state: State
        private set

    private var views: Views? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        state = State(arguments?.getSerializable(CATEGORY) as Category?, arguments?.getSerializable(FURNITURE) as Furniture?)
    }

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        views = Views(list)
        return ScrollView(inflater.context).apply { addView(list) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val furniture = state.furniture
        if (furniture != null) {
            val host = requireActivity() as CatalogHost
            runWithView {
                list.addView(row(furniture.name()) {})
                if (ModelConfiguration.arePricesEnabled && Model.correctedPriceDisplay(furniture)) furniture.priceAsString()?.let { list.addView(row(it) {}) }
                furniture.description()?.let { list.addView(row(it) {}) }
                list.addView(Button(requireContext()).apply { setText(R.string.display_in_3d); setOnClickListener { host.visualize(furniture, true) } })
                list.addView(Button(requireContext()).apply { setText(R.string.add_to_cart); setOnClickListener { host.addToCart(furniture, true) } })
            }
            return
        }
        val category = state.category
        val children = if (category != null) {
            DataLayerManager.categories.loadChildren(null, category, category.id(), false)
        } else {
            topCategories()
        }
        runWithView {
            list.removeAllViews()
            for (child in children) list.addView(row(child.name()) { open(child) })
            if (category?.hasFurnitures() == true)
                for (furniture in DataLayerManager.furnitures.furnituresFor(category, null, Furnitures.DisplayableRule.DISPLAYABLE_ONLY, Furnitures.RoomRule.EXCLUDE_ROOMS).blockingIterable())
                    list.addView(row(furniture.name()) {
                        if (activity is CatalogActivity || activity !is CatalogHost) CatalogActivity.start(requireContext(), CatalogItem.fromFurniture(furniture, category.name()))
                        else open(category, furniture)
                    })
        }
    }

    override fun onDestroyView() {
        views = null
        super.onDestroyView()
    }

    /** Runs the block on the views, only while they exist. */
    fun runWithView(block: Views.() -> Unit) {
        views?.block()
    }

    private fun row(label: String?, onClick: () -> Unit): TextView = TextView(requireContext()).apply {
        text = label
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
        val pad = (16 * resources.displayMetrics.density).toInt()
        setPadding(pad, pad, pad, pad)
        setOnClickListener { onClick() }
    }

    private fun topCategories(): List<Category> {
        val categories = ArrayList<Category>()
        DataLayerManager.instance()!!.store.sql()
            .query(CategoryDao.SELECT + " WHERE parent_id IS NULL ORDER BY position ASC, _id ASC", emptyList())
            .use { cursor ->
                val temp = Category.CategoryTempData()
                while (cursor.moveToNext()) categories.add(CategoryDao.readRow(cursor, temp, null, true))
            }
        return categories
    }

    /** Shows the level of [child] (of its [furniture] when set) in place of this one. */
    fun open(child: Category, furniture: Furniture? = null) {
        parentFragmentManager.beginTransaction()
            .replace(id, newInstance(child, furniture).also { it.parametricSource = parametricSource })
            .addToBackStack(null)
            .commit()
    }

    companion object {
        private const val CATEGORY = "CATALOG_CATEGORY"
        private const val FURNITURE = "CATALOG_FURNITURE"

        /** The level of [category]'s children; of the top categories when null; [furniture] alone when set. */
        @JvmStatic
        fun newInstance(category: Category?, furniture: Furniture? = null): CatalogCategoryChildFragment =
            CatalogCategoryChildFragment().apply {
                arguments = Bundle().apply { putSerializable(CATEGORY, category); putSerializable(FURNITURE, furniture) }
            }
    }
}
