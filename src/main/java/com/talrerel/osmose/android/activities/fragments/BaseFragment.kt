package com.talrerel.osmose.android.activities.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import helpers.Colors
import app.panel.ProcessDefinitions
import app.configuration2.DisposableManager
import holders.BaseFragment2
import navigation.LayoutController

/**
 * Base of the app's fragments: the display mode comes from the arguments, and the views of the
 * inflated layout are reached through a view holder made by createViewHolder.
 */
abstract class BaseFragment : Fragment() {

    enum class DisplayMode { NORMAL, DRAWER }

    enum class Mode { NORMAL, DRAWER }

    enum class OpeningMode { NORMAL, DRAWER }

    enum class State { LOADING, NORMAL }

    private var viewHolder: Any? = null

    val displayMode: DisplayMode
        get() = arguments?.getString(DISPLAY_MODE_KEY)?.let { DisplayMode.valueOf(it) } ?: DisplayMode.NORMAL

    /**
     * The process whose controller drives this fragment, if the arguments name one.
     */
    val targetedController: ProcessDefinitions.ProcessId?
        get() = arguments?.getString(CONTROLLER_KEY)?.let { ProcessDefinitions.ProcessId.valueOf(it) }

    /** The activity that lays this fragment out, when it is attached to one. */
    val panelController: LayoutController?
        get() = activity as? LayoutController

    /** True on tablet layouts. */
    val isTablet: Boolean
        get() = Colors.isTablet(resources)

    /** Where the screen's side panels (the right container) are placed: the activity's fragments. */
    val rightContainerHost: FragmentManager
        get() = requireActivity().supportFragmentManager

    /**
     * Makes the view holder of the layout's root view; fragments without one keep none.
     */
    open fun createViewHolder(root: View): Any? = null

    /**
     * Inflates the layout (not attached: the fragment manager adds it) and makes its view holder.
     */
    fun setupView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?, @LayoutRes layout: Int): View =
        setupView(inflater.inflate(layout, group, false), bundle)

    /** Makes the view holder of an inflated layout. */
    fun setupView(view: View, bundle: Bundle?): View =
        view.also {
            val holder = createViewHolder(it)
            viewHolder = holder
            if (holder is BaseFragment2) {
                holder.onRestoreState(bundle)
                holder.bindViewState(bundle)
            }
        }

    /** The work this fragment's view started, disposed with the view. */
    val disposables = DisposableManager()

    /** The app's data changed for [refreshables] (all the tabs when none): shows it again. */
    open fun refresh(vararg refreshables: app.configurator3.AppImplementation.NavigationTab) {}

    private val decorations = ArrayList<app.decorations.RecyclerDecorations>()

    /** Keeps a list's decorations while the view lives; the list lets its adapter go with the view. */
    fun addDecoration(decoration: app.decorations.RecyclerDecorations) {
        decorations.add(decoration)
    }

    /** Up navigation reached this fragment: true when it handled it. */
    open fun onNavigateUp(): Boolean = false

    /** The back button reached this fragment: true when it handled it. */
    open fun onBackPressed(): Boolean = false

    /**
     * Runs the block on the view holder, only while the view exists.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> withView(block: T.() -> Unit) {
        (viewHolder as T?)?.block()
    }

    override fun onDestroyView() {
        (viewHolder as? BaseFragment2)?.onRecycle()
        disposables.disposeAll()
        decorations.forEach { it.recyclerView.adapter = null }
        decorations.clear()
        viewHolder = null
        super.onDestroyView()
    }

    companion object {
        private const val DISPLAY_MODE_KEY = "BASE_FRAGMENT_DISPLAY_MODE"
        private const val CONTROLLER_KEY = "BASE_FRAGMENT_CONTROLLER"

        @JvmStatic
        fun putArguments(args: Bundle, displayMode: DisplayMode, controller: ProcessDefinitions.ProcessId?) {
            args.putString(DISPLAY_MODE_KEY, displayMode.name)
            args.putString(CONTROLLER_KEY, controller?.name)
        }

        @JvmStatic
        fun putArguments(args: Bundle, mode: Mode, controller: ProcessDefinitions.ProcessId?) =
            putArguments(args, if (mode == Mode.DRAWER) DisplayMode.DRAWER else DisplayMode.NORMAL, controller)
    }
}
