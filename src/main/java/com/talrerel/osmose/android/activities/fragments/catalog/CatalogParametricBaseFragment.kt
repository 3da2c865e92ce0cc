package com.talrerel.osmose.android.activities.fragments.catalog

import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.core.model.objects.server.Furniture

/** A step of the parametric catalog search: it hands the furniture it finds to [furnitureListener]. */
abstract class CatalogParametricBaseFragment : BaseFragment() {
    fun interface FurnitureListener {
        fun select(furniture: Furniture, fromSearch: Boolean)
    }

    @JvmField
    var furnitureListener: FurnitureListener? = null
}
