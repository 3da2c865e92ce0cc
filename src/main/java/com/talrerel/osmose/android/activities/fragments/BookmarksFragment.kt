/*
 * Lists the bookmarked furnitures as one tappable text row each, built in code without a layout.
 * onCreateView looks up the furnitures for the bookmark ids, waits for them on the calling thread,
 * and hands each click to the favorites process with the row's index.
 */
package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.configurator3.ConfiguratorApp
import app.panel.PanelListener
import app.panel.ProcessDefinitions
import com.talrerel.osmose.android.activities.BaseActivity
import datalayer.DataLayerManager

/**
 * The catalog screen's favorites: the furnitures the user bookmarked, each handed on a click to the
 * favorites' controller (FAVORITES_IN_ACTIVITY).
 */
class BookmarksFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        val favorites = (requireActivity() as BaseActivity).getProcess<PanelListener>(ProcessDefinitions.ProcessId.FAVORITES_IN_ACTIVITY)
        val list = LinearLayout(inflater.context).apply { orientation = LinearLayout.VERTICAL }
        // blockingIterable waits for the lookup to finish, so every row exists before the view is
        // returned; no bookmarks gives an empty list.
        DataLayerManager.furnitures.findByIds(ConfiguratorApp.bookmarks().ids().toList()).blockingIterable()
            .forEachIndexed { position, furniture ->
                list.addView(TextView(inflater.context).apply {
                    text = furniture.name()
                    setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
                    // 16 dp in pixels: at density 2.0 this is 32 px on each side.
                    val pad = (16 * resources.displayMetrics.density).toInt()
                    setPadding(pad, pad, pad, pad)
                    setOnClickListener { favorites.onFurnitureClick(furniture, position) }
                })
            }
        return ScrollView(inflater.context).apply { addView(list) }
    }
}
