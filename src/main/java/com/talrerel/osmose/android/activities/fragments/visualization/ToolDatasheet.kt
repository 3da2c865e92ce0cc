/*
 * Shows the title and description of the datasheet loaded by the activity's
 * DATASHEET_IN_VISUALIZATION controller. Once the view exists, the fragment initializes that
 * controller, listens to it and shows any datasheet already loaded; each later load refreshes both
 * texts until the view is destroyed.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.panel.ProcessDefinitions.ProcessId
import com.talrerel.osmose.android.stresslessconsumers.R
import datasheet.DatasheetListener
import datasheet.DatasheetView
import navigation.LayoutController

/**
 * The toolbox's datasheet panel: shows the datasheet that the visualization's datasheet process
 * (DATASHEET_IN_VISUALIZATION) loads, and shows it again each time that process loads another.
 */
class ToolDatasheet : Fragment(), DatasheetListener {
    /**
     * Looked up again on each access, so the hosting activity must implement LayoutController.
     */
    private val datasheet: DatasheetView
        get() = (requireActivity() as LayoutController).getController(ProcessId.DATASHEET_IN_VISUALIZATION) as DatasheetView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_visualization_datasheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        datasheet.initialize()
        datasheet.addListener(this)
        // A datasheet loaded before the listener was added gets no callback, so it is shown here.
        datasheet.getDatasheetState().takeIf { it.isLoaded }?.let(::onDatasheetLoaded)
    }

    override fun onDestroyView() {
        // Removed while the view still exists, since onDatasheetLoaded needs it through
        // requireView.
        datasheet.removeListener(this)
        super.onDestroyView()
    }

    override fun onDatasheetLoaded(state: DatasheetView.DatasheetState) {
        val furniture = state.datasheet!!.furniture()
        requireView().findViewById<TextView>(R.id.datasheet_title)!!.text = furniture.name()
        requireView().findViewById<TextView>(R.id.datasheet_description)!!.text = furniture.description()
    }

    /** The process shows the error's message. */
    override fun onDatasheetError(cause: Throwable) {}
}
