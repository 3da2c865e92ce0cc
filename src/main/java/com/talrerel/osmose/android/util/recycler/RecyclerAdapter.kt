package com.talrerel.osmose.android.util.recycler

import adapters.ItemAdapter
import androidx.fragment.app.Fragment
import listitems.AbstractListItem
import java.lang.ref.WeakReference

/**
 * An [ItemAdapter] shown by a screen: it keeps that screen weakly, and tells its
 * [emptyListener] each time the list becomes empty or stops being empty.
 */
abstract class RecyclerAdapter<T : AbstractListItem<*>?> : ItemAdapter<T>() {

    /** Told when the list comes into or leaves emptiness. */
    interface RecyclerEmptyListener {
        fun onEmptyChanged(isEmpty: Boolean)
    }

    /** The screen the list shows in, held weakly so the adapter does not keep it alive. */
    var contextRef: WeakReference<Fragment>? = null

    var emptyListener: RecyclerEmptyListener? = null

    override fun updateItems(items: List<T>) {
        val wasEmpty = itemCount == 0
        super.updateItems(items)
        val isEmpty = itemCount == 0
        if (isEmpty != wasEmpty) {
            emptyListener?.onEmptyChanged(isEmpty)
        }
    }
}
