package com.talrerel.osmose.android.activities.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.clicks.HomeHost
import app.ui.clicks.HomeToggleClickListener
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.android.activities.fragments.catalog.CatalogCategoryChildFragment
import com.talrerel.osmose.android.stresslessconsumers.R
import com.talrerel.osmose.android.util.TransitionMode

/**
 * The home section of the main screen: the main panel with the two home buttons, each opening
 * its own panel over an overlay, and the button that shows or hides the main panel.
 */
class HomeFragment : BaseFragment(), HomeHost, app.panel.HomeListener {

    override lateinit var panels: HomePanelsController
        private set

    private lateinit var home: app.panel.HomeContract

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View =
        setupView(inflater, group, bundle, R.layout.screens_fragment_home)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        panels = HomePanelsController(
            view.findViewById<View>(R.id.home_panel_main)!!,
            view.findViewById<View>(R.id.home_panel_primary)!!,
            view.findViewById<View>(R.id.home_panel_secondary)!!,
            view.findViewById<View>(R.id.home_overlay)!!
        )
        // The home controller binds the two buttons as the screen opens (and loads the slides at start).
        home = (requireActivity() as com.talrerel.osmose.android.activities.BaseActivity)
            .getProcess<app.panel.HomeContract>(app.panel.ProcessDefinitions.ProcessId.HOME_IN_ACTIVITY)
        for ((id, binding) in listOf(R.id.home_button_primary to home.getButtons().primary, R.id.home_button_secondary to home.getButtons().secondary)) {
            view.findViewById<android.widget.Button>(id)!!.run {
                binding.label?.let { text = it }
                visibility = if (binding.type == null) View.GONE else View.VISIBLE
            }
        }
        view.findViewById<View>(R.id.home_button_main)!!.setOnClickListener(HomeToggleClickListener(this, 0))
        view.findViewById<View>(R.id.home_button_primary)!!.setOnClickListener(HomeToggleClickListener(this, 1))
        view.findViewById<View>(R.id.home_button_secondary)!!.setOnClickListener(HomeToggleClickListener(this, 2))
        home.attachListener(this)
        // The primary panel shows what its button is bound to: the bound category, else the catalog's top categories.
        if (savedInstanceState == null && home.getButtons().primary.type != null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.home_panel_primary, CatalogCategoryChildFragment.newInstance(home.getButtons().primary.category))
                .commit()
        }
        refreshContent()
    }

    override fun onDestroyView() {
        home.removeListener(this)
        super.onDestroyView()
    }

    /** Shows one [SlideHomepageFragment] per slide the controller loaded, in the slides panel; their shortcuts open through the controller. */
    override fun refreshContent() {
        childFragmentManager.beginTransaction().apply {
            childFragmentManager.fragments.filterIsInstance<SlideHomepageFragment>().forEach { remove(it) }
            home.getButtons().slides.forEach {
                add(R.id.home_slides, SlideHomepageFragment.newInstance(it).apply { shortcutHandler = app.shortcut.ShortcutHandler(home::handleShortcut) })
            }
        }.commitAllowingStateLoss()
    }

    override fun onRefreshAll() = refreshContent()

    override fun onSlideTypeChanged(type: HomeSlideGridFragment.Type) = Unit

    override fun showNextPage() = Unit

    companion object {
        /** Shows the home again as it opens: no button's panel, no overlay (nothing while it has no view). */
        @JvmStatic
        fun refreshView(fragment: HomeFragment) {
            if (fragment.view == null) return
            val panels = fragment.panels
            panels.hidePrimary(TransitionMode.IMMEDIATE)
            panels.hideSecondary(TransitionMode.IMMEDIATE)
            panels.setOverlayShown(false, TransitionMode.IMMEDIATE)
            panels.panelState = HomePanelsController.PanelState.DEFAULT_STATE
        }
    }
}
