/*
 * Builds a slide's view in code from the slide given to newInstance: a title, then one button per
 * shortcut, whose click listener gets this fragment and the shortcut. The slide travels serialized
 * in the arguments, so a fragment the system recreates gets it back, while shortcutHandler is a
 * plain field that is not kept that way.
 */
package com.talrerel.osmose.android.activities.fragments.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.shortcut.ShortcutHandler
import app.ui.clicks.ShortcutClickListener
import com.talrerel.osmose.android.activities.fragments.BaseFragment
import com.talrerel.osmose.core.model.objects.server.HomeSlide

/**
 * One home slide: its name and one button per shortcut; a click hands the shortcut to
 * [shortcutHandler].
 */
class SlideHomepageFragment : BaseFragment() {

    @JvmField
    var shortcutHandler: ShortcutHandler? = null

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        // A missing slide leaves only an empty title and no buttons.
        val slide = arguments?.getSerializable(SLIDE) as HomeSlide?
        return LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = slide?.name() })
            slide?.shortcuts()?.forEach { shortcut ->
                addView(Button(context).apply {
                    text = shortcut.title()
                    setOnClickListener(ShortcutClickListener(this@SlideHomepageFragment, shortcut, 0))
                })
            }
        }
    }

    companion object {
        private const val SLIDE = "HOME_SLIDE"

        @JvmStatic
        fun newInstance(slide: HomeSlide): SlideHomepageFragment =
            SlideHomepageFragment().apply { arguments = Bundle().apply { putSerializable(SLIDE, slide) } }
    }
}
