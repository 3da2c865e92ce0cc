package com.talrerel.osmose.android.interfaces.controllers

import app.configurator3.AppImplementation

/** A recap panel: told when the recap or the app's tabs change. */
interface RecapListener {
    /** The app's navigation tabs were refreshed. */
    fun onRefreshed(vararg refreshables: AppImplementation.NavigationTab)

    /** The panel was shown or hidden. */
    fun onToggleVisible(inIsVisible: Boolean)

    /** The selection or the prices changed. */
    fun updateRecapContent()

    /** The recap was refreshed without content. */
    fun onEmptyRefresh()

    /** The recap shows something else (list, details, nothing). */
    fun onContentChanged()

    /** True when the back press was used inside the recap. */
    fun onBackPressedInRecap(): Boolean
}
