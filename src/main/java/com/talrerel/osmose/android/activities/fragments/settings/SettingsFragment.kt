/*
 * Builds the settings screen's rows from a SettingsContract controller chosen by the hosting
 * activity, and rebuilds them on every refresh. Once the view exists, the controller is fetched as
 * a process of the activity, given this fragment as its view and put in store mode, and then the
 * rows are drawn. Each later refresh clears the list and asks every item for a new view, so child
 * i of the list is the view of item i as the controller listed them. Scrolling and focus rely on
 * that order to find a row from its item's index.
 */
package com.talrerel.osmose.android.activities.fragments.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import app.panel.ProcessDefinitions
import app.panel.SettingsContract
import app.settings2.items.SettingsItem
import app.widgets.Slider
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.activities.VisualizationActivity
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import holders.BaseFragment2

/**
 * The settings section: shows the rows that the settings controller builds.
 */
class SettingsFragment : BaseFragment(), SettingsContract.View {

    /**
     * Null until the view is created; refreshView and onPairSelected do nothing while it is null.
     */
    private var controller: SettingsContract? = null

    class ViewHolder(view: View) : BaseFragment2(view) {
        val scroll: ScrollView by lazy { findViewById<ScrollView>(R.id.settings_scroll) }
        val list: LinearLayout by lazy { findViewById<LinearLayout>(R.id.settings_list) }
    }

    override fun createViewHolder(root: View): Any = ViewHolder(root)

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View =
        setupView(inflater, group, bundle, R.layout.screens_fragment_settings)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Over the 3D screen, the settings are its own process's (the adjustments of the live scene).
        val process = if (requireActivity() is VisualizationActivity) ProcessDefinitions.ProcessId.SETTINGS_IN_VISUALIZATION
            else ProcessDefinitions.ProcessId.SETTINGS_IN_ACTIVITY
        // The controller gets this view before its mode is toggled and before the first rows are
        // drawn.
        controller = (requireActivity() as BaseActivity).getProcess<SettingsContract>(process)
            .also {
                it.setView(this)
                it.toggleStoreMode()
            }
        refreshView()
    }

    /**
     * Every tab refresh rebuilds the whole list, whichever tabs are passed, even none.
     */
    override fun refresh(vararg refreshables: app.configurator3.AppImplementation.NavigationTab) = refreshView()

    override fun refreshView() {
        val items = controller?.getSettingsItems() ?: return
        withView<ViewHolder> {
            // The old rows go first, so a refresh never doubles them; each item then makes a fresh
            // view with the list as its parent.
            list.removeAllViews()
            items.forEach { list.addView(it.createView(list)) }
        }
    }

    /**
     * Scrolls to the header, and puts the focus in its input.
     */
    override fun onPairSelected(header: SettingsItem, input: SettingsItem) {
        val items = controller?.getSettingsItems() ?: return
        withView<ViewHolder> {
            // indexOf gives -1 for an item not in the list, and getChildAt(-1) returns null, so
            // the scroll or the focus is skipped. For example, a header at index 2 scrolls to the
            // top of the third row.
            list.getChildAt(items.indexOf(header))?.let { scroll.smoothScrollTo(0, it.top) }
            list.getChildAt(items.indexOf(input))?.requestFocus()
        }
    }

    override fun setSliderValue(slider: Slider) {
        // The slider's value text becomes its content description, so a screen reader announces
        // the current value.
        slider.contentDescription = slider.valueText
    }

    /**
     * A saturation change only updates that same description.
     */
    override fun onSaturationChanged(slider: Slider) = setSliderValue(slider)
}
