package com.talrerel.osmose.android.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import app.configurator3.AppNavigation
import app.panel.ProcessDefinitions
import com.talrerel.osmose.android.activities.fragments.home.HomeFragment
import com.talrerel.osmose.android.activities.fragments.settings.SettingsFragment
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The app's main screen, opened after the splash screen: a content area and a tab bar with one
 * button per section (home, catalog, projects, cart, settings).
 */
class NavigationActivity : DrawerActivity() {

    var currentSection: AppNavigation.Section? = null
        private set

    private val tabButtons: Map<AppNavigation.Section, Int> = mapOf(
        AppNavigation.Section.HOME to R.id.navigation_tab_home,
        AppNavigation.Section.CATALOG to R.id.navigation_tab_catalog,
        AppNavigation.Section.PROJECTS to R.id.navigation_tab_projects,
        AppNavigation.Section.CART to R.id.navigation_tab_cart,
        AppNavigation.Section.SETTINGS to R.id.navigation_tab_settings
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDrawerContentView(R.layout.screens_activity_navigation)
        for ((section, id) in tabButtons) {
            val button = findViewById<View>(id)!!
            button.setOnClickListener { refreshSection(section) }
            button.visibility = if (sectionFragment(section) != null || section in screens) View.VISIBLE else View.GONE
        }
        val restored = savedInstanceState?.getString(SECTION_KEY)?.let { AppNavigation.Section.valueOf(it) }
        currentSection = restored
        for ((s, id) in tabButtons) findViewById<View>(id)!!.isSelected = s == restored
        if (restored == null) {
            val section = sectionOf(intent) ?: AppNavigation.Section.HOME
            // A section with a screen of its own opens over the home.
            if (section in screens) refreshSection(AppNavigation.Section.HOME)
            refreshSection(section)
        }
    }

    /** The back button goes first to the section shown, which may handle it (BaseFragment.onBackPressed). */
    override fun onBackPressed() {
        val section = supportFragmentManager.findFragmentById(R.id.navigation_content)
        if ((section as? com.talrerel.osmose.android.activities.fragments.BaseFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /** Shows the section of [tab], unless it is the one shown. */
    fun selectTab(tab: app.configurator3.AppImplementation.NavigationTab) {
        val section = AppNavigation.Section.values().firstOrNull { it.name == tab.name } ?: return
        if (section != currentSection) refreshSection(section)
    }

    /** Shows the error of a screen's work. */
    fun onError(error: errors.Result.ErrorCode) = showError(error)

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        sectionOf(intent)?.let { refreshSection(it) }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        currentSection?.let { outState.putString(SECTION_KEY, it.name) }
    }

    /**
     * Shows the section in the content area; the catalog and the cart open their own screens. A
     * section already shown stays in place and shows its data again.
     */
    override fun refreshSection(section: AppNavigation.Section) {
        screens[section]?.let {
            startActivity(Intent(this, it))
            return
        }
        val shown = supportFragmentManager.findFragmentByTag(section.name)
        if (section == currentSection && shown != null) {
            (shown as? com.talrerel.osmose.android.activities.fragments.BaseFragment)?.refresh()
            return
        }
        val fragment = sectionFragment(section) ?: return
        currentSection = section
        for ((s, id) in tabButtons) findViewById<View>(id)!!.isSelected = s == section
        supportFragmentManager.beginTransaction()
            .replace(R.id.navigation_content, fragment, section.name)
            .commitAllowingStateLoss()
    }

    /** The sections that open a screen of their own. */
    private val screens = mapOf(
        AppNavigation.Section.CATALOG to CatalogActivity::class.java,
        AppNavigation.Section.CART to CartActivity::class.java
    )

    private fun sectionFragment(section: AppNavigation.Section): Fragment? = when (section) {
        AppNavigation.Section.HOME -> HomeFragment()
        AppNavigation.Section.PROJECTS ->
            com.talrerel.osmose.android.activities.fragments.projects.ProjectFragment.newInstance(ProcessDefinitions.ProcessId.PROJECTS_IN_ACTIVITY)
        AppNavigation.Section.SETTINGS ->
            if (ProcessDefinitions.has(ProcessDefinitions.ProcessId.SETTINGS_IN_ACTIVITY)) SettingsFragment() else null
        else -> null
    }

    companion object {
        private const val SECTION_KEY = "NAVIGATION_SECTION"

        /**
         * Brings the main screen back to the front, on the section of the given tab.
         */
        @JvmStatic
        fun intent(context: Context, section: AppNavigation.Section? = null): Intent =
            Intent(context, NavigationActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .also { if (section != null) it.putExtra(SECTION_KEY, section.name) }

        /** Whether a refresh of [refreshables] (every tab when none) reaches [tab]. */
        @JvmStatic
        fun shouldRefresh(
            tab: app.configurator3.AppImplementation.NavigationTab,
            vararg refreshables: app.configurator3.AppImplementation.NavigationTab
        ): Boolean = refreshables.isEmpty() || tab in refreshables

        private fun sectionOf(intent: Intent?): AppNavigation.Section? =
            intent?.getStringExtra(SECTION_KEY)?.let { AppNavigation.Section.valueOf(it) }
    }
}
