package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.View

/**
 * A [BaseFragment] whose view holder has one type, [VH]: the fragments that make their holder in
 * onCreateView (initView) and reach its views through it.
 */
abstract class ViewFragment<VH : Any> : BaseFragment() {

    /** Makes the view holder of the inflated [view], restoring its state from [bundle]. */
    fun initView(view: View, bundle: Bundle?): View = setupView(view, bundle)

    /** Runs [block] on the view holder, only while the view exists. */
    @JvmName("withHolder")
    fun withView(block: VH.() -> Unit) = withView<VH>(block)

    /** Runs [block] on the view holder from the UI thread, only while the view exists then. */
    fun withViewOnUiThread(block: VH.() -> Unit) {
        activity?.runOnUiThread { withView<VH>(block) }
    }
}
