package com.talrerel.osmose.android.activities.fragments.catalog

import errors.Result

/** The parametric search step that counts the matching furniture; its failures go to the error callback. */
class CatalogParametricItemCountOptissimeFragment : CatalogParametricBaseFragment() {
    fun interface ErrorCallback {
        fun onResult(error: Result.ErrorCode)
    }

    lateinit var errorCallback: ErrorCallback

    companion object {
        @JvmStatic
        fun errorCallbackOf(fragment: CatalogParametricItemCountOptissimeFragment): ErrorCallback = fragment.errorCallback
    }
}
