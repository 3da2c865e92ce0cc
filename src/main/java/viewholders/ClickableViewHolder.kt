package viewholders

import adapters.ItemAdapter
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A row holder that reacts to clicks; with [clickable] set, a click anywhere on the row reaches
 * [onClick].
 */
open class ClickableViewHolder(
    view: View,
    val adapter: ItemAdapter<*>?,
    clickable: Boolean = false
) : BaseViewHolder(view), View.OnClickListener {

    init {
        if (clickable) view.setOnClickListener(this)
    }

    /** The row's position in its adapter, or [RecyclerView.NO_POSITION] while it is not bound. */
    fun itemPosition(): Int = bindingAdapterPosition

    override fun onClick(view: View) = Unit
}
