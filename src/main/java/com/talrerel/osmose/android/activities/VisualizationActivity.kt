package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import app.configurator2.ItemCategory
import app.configurator3.AppNavigation
import app.configuration2.Configurator
import app.configuration2.DisposableManager
import app.configurator3.ConfiguratorApp
import app.panel.ProcessDefinitions.ProcessId
import app.settings2.CatalogHost
import app.settings2.ChooserController
import app.settings2.ConfigurationScreen
import app.settings2.RecapController
import app.settings2.TaskRunnable
import app.ui.listeners2.AnalyticsListener.AnalyticsEvent
import app.ui.listeners2.FlagListener
import app.ui.listeners2.PanelListener
import app.command.CommandFactory
import app.command2.HideConfigPoiCommand
import app.command2.PoiFocusCommand
import app.command2.ShowConfigPoiCommand
import app.command2.ShowInfoPoiCommand
import com.talrerel.osmose.android.activities.fragments.ScreenshotatorFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.activities.fragments.settings.SettingsFragment
import com.talrerel.osmose.android.activities.fragments.visualization.ConfigurationControls
import com.talrerel.osmose.android.activities.fragments.visualization.ToolChooser
import com.talrerel.osmose.android.activities.fragments.visualization.ToolDatasheet
import com.talrerel.osmose.android.activities.fragments.visualization.ToolProjectEdition
import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.core.model.configuration.ModelConfiguration
import com.talrerel.osmose.core.model.objects.server.Furniture
import errors.Result.ResultFactory
import q7.ConfigurationStore
import results.ResultConsumer

/**
 * The 3D screen: the engine's fragment, and the configuration screen (its process) that binds the
 * configurator to this activity and shows its dialogs in the overlay container. As the host of the
 * toolbox's catalog panel, it adds a furniture to the project shown or adds it to the cart.
 */
class VisualizationActivity : BaseActivity(), PanelListener, FlagListener, CatalogHost {

    private val subscriptions = DisposableManager()

    override val isBound: Boolean get() = isReady()

    override val activity: BaseActivity get() = this

    override val state = CatalogHost.State()

    /** The screen's controls, the configurator's configuration view. */
    private val controls by lazy { ConfigurationControls(findViewById(R.id.visualization_controls)!!) }

    /** What the configurator's results show or hand on here (a photo, an exported file, the saving state). */
    private val results = VisualizationResults(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // The engine's screen (also one restored by onCreate) reports its errors to this activity, which shows them.
        supportFragmentManager.addFragmentOnAttachListener { _, fragment ->
            if (fragment is VisualizationScreen) fragment.resultConsumer = ResultConsumer(::showError)
        }
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screens_activity_visualization)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.visualization_content, VisualizationScreen())
                .commit()
        }
        getProcess<ConfigurationScreen>(ProcessId.CONFIGURATION_IN_VISUALIZATION)
        ConfiguratorApp.configurator().addListener(this)
        ConfiguratorApp.configurator().addListener(controls)
        ConfiguratorApp.configurator().addListener(results)
        // A screenshot build shows the button that opens (and closes) the screenshot tools panel.
        findViewById<View>(R.id.visualization_screenshotator_tools)!!.apply {
            visibility = if (ModelConfiguration.isScreenshotGenerator) View.VISIBLE else View.GONE
            setOnClickListener { ConfiguratorApp.configurator().onInput(AnalyticsEvent.SCREENSHOTATOR_TOOLS_OPENING) }
        }
    }

    /**
     * The toolbox opened or closed a panel: a recap panel shows, in the right container, the recap
     * of the configurator's state, the screenshot tools panel the screenshot generator's tools, the
     * datasheet panel the datasheet its process loaded, the catalog panel the catalog, the project
     * edition panel the project's name and its save, the settings panel the settings (in live mode),
     * and the configuration panel opens the part chooser on its request and shows its parts; closing
     * it removes the panel.
     */
    override fun onToggle(opened: Boolean) {
        val panel = ConfiguratorApp.configurator().toolboxManager.panel
        // The catalog's levels stand on the back stack: another panel, or none, drops them.
        if (panel != ItemCategory.Toolbox.CATALOG) supportFragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        val current = supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container)
        if (panel == ItemCategory.Toolbox.CONFIGURATION) ConfiguratorApp.configurator().toolboxManager.pendingAction?.let {
            getProcess<ChooserController>(ProcessId.CHOOSER_IN_VISUALIZATION).open(it)
        }
        val tool = when (panel) {
            ItemCategory.Toolbox.SCREENSHOTATOR_TOOLS -> ScreenshotatorFragment::class.java
            ItemCategory.Toolbox.DATASHEET -> ToolDatasheet::class.java
            ItemCategory.Toolbox.CATALOG -> CatalogCategoryChildFragment::class.java
            ItemCategory.Toolbox.CONFIGURATION -> ToolChooser::class.java
            ItemCategory.Toolbox.PROJECT_EDITION -> ToolProjectEdition::class.java
            ItemCategory.Toolbox.SETTINGS -> SettingsFragment::class.java
            else -> null
        }
        if (tool != null) {
            if (!tool.isInstance(current)) supportFragmentManager.beginTransaction()
                .replace(R.id.visualization_toolbox_right_container, tool.newInstance()).commitNow()
            return
        }
        if (current is ScreenshotatorFragment || current is ToolDatasheet || current is CatalogCategoryChildFragment || current is ToolChooser || current is ToolProjectEdition || current is SettingsFragment)
            supportFragmentManager.beginTransaction().remove(current).commitNow()
        val recap = when (panel) {
            ItemCategory.Toolbox.RECAP_CART -> ProcessId.RECAP_CART
            ItemCategory.Toolbox.RECAP_DIRECT_SEND -> ProcessId.RECAP_SEND
            ItemCategory.Toolbox.RECAP_ONLY -> ProcessId.RECAP_ONLY
            else -> null
        }
        val shown = supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container) as? ToolRecap
        if (shown?.targetedController == recap) return
        if (recap == null) {
            supportFragmentManager.beginTransaction().remove(shown!!).commitNow()
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.visualization_toolbox_right_container, ToolRecap.newInstance(recap)).commitNow()
        getProcess<RecapController>(recap).loadState(ConfiguratorApp.configurator().projectSession.configuration)
    }

    /** The settings panel shows its items again in place; another section is the main screen's. */
    override fun refreshSection(section: AppNavigation.Section) {
        val panel = supportFragmentManager.findFragmentById(R.id.visualization_toolbox_right_container)
        if (section == AppNavigation.Section.SETTINGS && panel is SettingsFragment) panel.refreshView() else super.refreshSection(section)
    }

    /**
     * The toolbox's POIC toggle: the engine shows the configuration points of the selected furniture (another
     * one's once it is selected: the toolbox tells its flags again on each selection), or hides them.
     */
    override fun onPrimaryFlagChanged(value: Boolean) {
        val factory = CommandFactory.getInstance() ?: return
        val selected = ConfiguratorApp.configurator().projectSession.configuration.selectedInstanceIds().firstOrNull()
        factory.enqueue(if (value) ShowConfigPoiCommand(factory.context).apply { furnitureId = selected ?: -1L; anchorId = -1L }
            else HideConfigPoiCommand(factory.context))
    }

    /** The toolbox's POII toggle: the engine shows the information points of the selected furniture, or hides them. */
    override fun onSecondaryFlagChanged(value: Boolean) {
        val factory = CommandFactory.getInstance() ?: return
        val selected = ConfiguratorApp.configurator().projectSession.configuration.selectedInstanceIds().firstOrNull()
        factory.enqueue(if (value) ShowInfoPoiCommand(factory.context).apply { furnitureId = selected ?: -1L }
            else PoiFocusCommand(factory.context, PoiFocusCommand.HIDE_INFO))
    }

    /** The furniture goes to the cart (once the configurator is ready). */
    override fun addToCart(furniture: Furniture?, animate: Boolean) = TaskRunnable(listOfNotNull(furniture)).run()

    /** Adds the furniture's configuration to the project shown; a failure is shown here. */
    override fun visualize(furniture: Furniture, animate: Boolean) =
        Configurator.readConfiguration(subscriptions, furniture.id(), null, ConfigurationStore.LoadMode.ADD_CONFIGURATIONS) { throwable ->
            val result = ResultFactory.failure(throwable)
            result.add(listOf(furniture))
            showError(result.content)
        }

    /** Back goes through the configurator: an editor's own back, else its close (the saving prompts, the rating check). */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 0) return super.onBackPressed()
        val configurator = ConfiguratorApp.configurator()
        if (!configurator.handleBack()) configurator.requestClose()
    }

    override fun onDestroy() {
        subscriptions.disposeAll()
        ConfiguratorApp.configurator().removeListener(controls)
        ConfiguratorApp.configurator().removeListener(results)
        super.onDestroy()
    }

    override fun onOpen() {}

    override fun onHide() {}

    override fun overlayContainer(): ViewGroup = findViewById(R.id.visualization_overlay)!!

    companion object {
        @JvmStatic
        fun intent(context: Context): Intent = Intent(context, VisualizationActivity::class.java)
    }
}
