/*
 * Draws one row per recap configuration of the enclosing panel and sends the user's choices back
 * to it. The row container exists only between onCreateView and onDestroyView. refresh rebuilds
 * every row from the panel's configurations and does nothing without a view or a panel, which lets
 * ListRecapAction refresh a list already shown instead of replacing it. panelOf is shared with
 * RecapDetailFragment: both reach the RecapPanel through the parent ToolRecap's targeted
 * controller.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.panel.RecapPanel

/**
 * The recap's list: each configuration with a box that selects it for sending, its name and its
 * price. A click on a name shows that configuration's details.
 */
class RecapListFragment : Fragment() {
    /**
     * Kept so that refresh can reach the list; cleared with the view so that no old views are
     * held.
     */
    private var rows: LinearLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL }
        rows = list
        // The rows are built before the view is returned, after rows has been set.
        refresh()
        return ScrollView(requireContext()).apply { addView(list) }
    }

    override fun onDestroyView() {
        rows = null
        super.onDestroyView()
    }

    fun refresh() {
        val list = rows ?: return
        val panel = panelOf(this) ?: return
        list.removeAllViews()
        // Each pair is a configuration and whether it is selected for sending.
        for ((configuration, selected) in panel.getConfigurations()) {
            val row = LinearLayout(list.context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
            }
            row.addView(CheckBox(list.context).apply {
                isChecked = selected
                // The box is checked before its listener is set, so building the rows sends no
                // change to the panel.
                setOnCheckedChangeListener { _, checked -> panel.setConfigurationSelected(configuration, checked) }
            })
            // For example, a configuration named Sofa with a price text P reads "Sofa  P", with
            // two spaces between; when its prices are not displayed, the row reads just "Sofa".
            val price = if (configuration.displayPrice()) configuration.prices().totalAsString() else null
            row.addView(TextView(list.context).apply {
                text = if (price == null) configuration.name() else "${configuration.name()}  $price"
                setOnClickListener { panel.selectConfiguration(configuration) }
            }, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            list.addView(row)
        }
    }

    companion object {
        /** The recap controller of the recap panel that [child] shows in. */
        fun panelOf(child: Fragment): RecapPanel? {
            // Null when the child is not directly inside a ToolRecap, when that tool has no
            // targeted controller, or when its controller is not a RecapPanel.
            val tool = child.parentFragment as? ToolRecap ?: return null
            val process = tool.targetedController ?: return null
            return tool.panelController?.getController(process) as? RecapPanel
        }
    }
}
