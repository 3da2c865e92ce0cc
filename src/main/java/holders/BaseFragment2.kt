package holders

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import helpers.Colors

/**
 * Holds the views of a fragment's layout, looked up from its root view. BaseFragment makes it
 * with the view, binds its state, and recycles it when the view goes.
 */
open class BaseFragment2(val view: View) {

    val resources: Resources
        get() = view.resources

    val context: Context
        get() = view.context

    fun findView(@IdRes id: Int): View = view.findViewById<View>(id)!!

    fun <T : View> findViewById(@IdRes id: Int): T = view.findViewById<T>(id)!!

    fun getString(@StringRes id: Int): String = view.context.getString(id)

    /**
     * Sets the views from the saved state once the layout is made.
     */
    open fun bindViewState(inSavedInstance: Bundle?) {}

    open fun onRestoreState(bundle: Bundle?) {}

    /** True on tablet layouts. */
    val isTablet: Boolean
        get() = Colors.isTablet(resources)

    /**
     * The view is going away: drop what refers to it.
     */
    open fun onRecycle() = clearViews()

    /** Drops the views and state the holder keeps beside its layout. */
    open fun clearViews() {}
}
