/*
 * Shows the parts offered by the chooser controller's current data as a column of buttons and
 * sends taps to the configurator's navigator. While the view exists, this fragment is the view
 * holder's view, set in onViewCreated and cleared in onDestroyView; refresh and showSelection use
 * requireView, so they must come only while the view is set. Loading is asynchronous: shades and
 * accessories come from the navigator on the io scheduler, themes come from the data layer, and
 * both are drawn on the main scheduler. Both loads go through subscriptions.replace under the same
 * ChooserParts key.
 */
package com.talrerel.osmose.android.activities.fragments.visualization

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.configuration.PartChooser
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions.ProcessId
import app.settings2.ChooserController
import app.views.SelectionView
import com.talrerel.osmose.android.activities.BaseActivity
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.objects.runtime.PartChooserItem
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Accessory
import datalayer.DataLayerManager
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The toolbox's configuration panel: the part chooser's view. It lists the shades or accessories
 * that the chooser's sections (CHOOSER_IN_VISUALIZATION) offer; a tap applies the part to the
 * configurations the chooser was opened on.
 */
class ToolChooser : Fragment(), SelectionView {
    /**
     * A getter, so each use asks the activity again; it needs the fragment to be attached.
     */
    private val chooser: ChooserController
        get() = (requireActivity() as BaseActivity).getProcess(ProcessId.CHOOSER_IN_VISUALIZATION)

    /**
     * Holds the loads started for the view; all of them are disposed with it.
     */
    private val subscriptions = DisposableManager()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_visualization_chooser, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered before the first load, so the controller can reach this view from then on.
        chooser.viewHolder.view = this
        refreshModules()
    }

    override fun onDestroyView() {
        // Unregistered first, and then the loads are disposed, so no result is drawn after the
        // view is gone.
        chooser.viewHolder.view = null
        subscriptions.disposeAll()
        super.onDestroyView()
    }

    override fun showSelection(selection: PartChooser.Selection) {
        requireView().findViewById<TextView>(R.id.chooser_title)!!.text = selection.label
    }

    override fun refresh() = refreshModules()

    /** Loads the parts of the chooser's sections, or the themes of its configuration, then lists them. */
    override fun refreshModules() {
        // Without chooser data nothing loads, and the list already shown stays.
        val data = chooser.chooserData ?: return
        val navigator = ConfiguratorApp.configurator().navigator
        requireView().findViewById<TextView>(R.id.chooser_title)!!.text = data.getTitle()
        // The three types are each handled: THEMES starts its own subscription and returns, while
        // shades and accessories fall through with a parts source.
        val parts = when (data.getConfigurationType()) {
            PartChooser.ConfigurationType.SHADES -> navigator.loadShades(data, null, false)
            PartChooser.ConfigurationType.ACCESSORIES -> navigator.loadAccessories(data)
            PartChooser.ConfigurationType.THEMES -> {
                // Themes need the configuration the chooser was opened on; if the session no
                // longer has it, nothing loads.
                val configuration = ConfiguratorApp.configurator().projectSession.configuration
                    .findConfiguration(data.loadingInfo.instanceId) ?: return
                subscriptions.replace("ChooserParts") {
                    // toList gathers every theme before a single show call.
                    DataLayerManager.dressingThemes.observeThemes(configuration, ShadeSearch.ShadeSearchOutput.empty()).toList()
                        .observeOn(ConfiguratorApp.configuration().mainScheduler())
                        .subscribe({ themes -> show(data, themes.map { PartChooserItem(it) }) },
                            { (activity as BaseActivity?)?.showMessage(it.message) })
                }
                return
            }
        }
        // Every item of every section is flattened into one list, and missing sections give an
        // empty list.
        subscriptions.replace("ChooserParts") {
            // The navigator's source is subscribed on the io scheduler, and its result is drawn on
            // the main scheduler.
            parts.subscribeOn(Schedulers.io())
                .observeOn(ConfiguratorApp.configuration().mainScheduler())
                .subscribe({ result -> show(data, result.getSections().orEmpty().flatMap { it.getItems() }) },
                    { (activity as BaseActivity?)?.showMessage(it.message) })
        }
    }

    private fun show(data: PartChooser.SectionsConfiguration, items: List<PartChooserItem>) {
        // Results that arrive after the view is gone are dropped.
        val list = view?.findViewById<LinearLayout>(R.id.chooser_items) ?: return
        list.removeAllViews()
        val navigator = ConfiguratorApp.configurator().navigator
        for (item in items) list.addView(Button(requireContext()).apply {
            // Theme items take their name from theme() and are never checked against applied
            // accessories.
            val theme = item.type() == PartChooserItem.PartChooserItemType.THEME_ITEM
            text = if (theme) item.theme().name() else item.part().name()
            // An accessory already on its place is shown selected, and a tap takes it off.
            isSelected = !theme && applied(item) != null
            setOnClickListener {
                // Checked again at tap time, because the configuration may have changed since the
                // button was drawn. An accessory found on its place is removed through a
                // PartChooserItem built from the item's section number and that accessory;
                // otherwise the item is loaded with this data.
                val applied = if (theme) null else applied(item)
                if (applied != null) navigator.removeItem(PartChooserItem(item.sectionNumber(), applied)) else navigator.loadItem(item, data)
            }
        })
    }

    /** The accessory of [item] as its configuration on screen holds it on the item's place, or null. */
    private fun applied(item: PartChooserItem): Accessory? {
        // Only accessories can be applied here; shades and other parts give null.
        val part = item.part() as? Accessory ?: return null
        val location = part.relationship().location()
        // The configuration is looked up in the session by the accessory's configuration instance
        // id, and none found gives null.
        val configuration = part.configuration()?.let { ConfiguratorApp.configurator().projectSession.configuration.findConfiguration(it.instanceId()) }
        // The match is by id among the accessories on the location's parent and targets, and the
        // first one wins.
        return configuration?.accessoriesOnLocation(location.parentId, location.targets)?.firstOrNull { it.id() == part.id() }
    }
}
