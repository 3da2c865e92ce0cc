/*
 * Clickable list item holder that animates its view's height open or closed on click, calling
 * canExpand with the item position to choose the direction. The expanded flag starts true and
 * changes only when view is set and an animation is bound.
 */
package app.ui

import adapters.ItemAdapter
import android.view.View
import helpers.ViewAnimator
import app.ui.listeners.ViewBinderHelper
import com.talrerel.osmose.android.util.AnimationDuration
import com.talrerel.osmose.android.util.AnimationType
import viewholders.ClickableViewHolder

abstract class ExpandableViewHolder
    @JvmOverloads
    constructor(
        view: View,
        adapter: ItemAdapter<*>?,
        expandable: Boolean = false,
    ) : ClickableViewHolder(view, adapter, expandable) {
        // This field is separate from the constructor's view and is null until assigned. While it
        // is null, expand and collapse do nothing, and onClick only runs super.onClick.
        var view: View? = null
        var expanded = true

        fun collapse(animType: AnimationDuration) {
            if (expanded) {
                view?.let {
                    ViewBinderHelper.bind(ViewAnimator.shared, it, AnimationType.COLLAPSE_HEIGHT, animType)
                    expanded = false
                }
            }
        }

        fun expand(animType: AnimationDuration) {
            if (!expanded) {
                view?.let {
                    ViewBinderHelper.bind(ViewAnimator.shared, it, AnimationType.EXPAND_HEIGHT, animType)
                    expanded = true
                }
            }
        }

        // Example: with the default canExpand returning false, a first click collapses the view
        // and sets expanded to false. A second click calls collapse again, which does nothing.
        override fun onClick(view: View) {
            super.onClick(view)
            if (this.view != null) {
                if (canExpand(itemPosition())) {
                    expand(AnimationDuration.ANIMATE)
                } else {
                    collapse(AnimationDuration.ANIMATE)
                }
            }
        }

        open fun canExpand(position: Int) = false
    }
