package base

import errors.Result
import selection.SelectionTool

/** What every app build answers besides the configurator's hooks: its device, tools and errors. */
interface AppBase {
    fun onError(error: Result)

    fun isTablet(): Boolean

    fun getSelectionTool(): SelectionTool

    /** True when a permission the app needs is granted, otherwise it is requested. */
    fun hasMissingPermission(): Boolean
}
