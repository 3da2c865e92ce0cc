package listitems

import adapters.ItemAdapter
import android.view.View
import android.view.ViewGroup
import com.talrerel.osmose.android.stresslessconsumers.R
import viewholders.BaseViewHolder

/**
 * One row of an [ItemAdapter]: either a content row, whose layout, holder and binding the
 * subclass gives, or a separator row of a given height, which carries no content.
 */
abstract class AbstractListItem<T> {

    enum class ItemType {
        OTHER,
        TOP_SEPARATOR,
        BOTTOM_SEPARATOR,
    }

    val type: ItemType
    var content: T?

    /** Height in pixels of a separator row; 0 for content rows. */
    val separatorHeight: Int

    constructor(content: T) {
        this.type = ItemType.OTHER
        this.content = content
        this.separatorHeight = 0
    }

    constructor(forTopSeparator: Boolean, height: Int) {
        this.type = if (forTopSeparator) ItemType.TOP_SEPARATOR else ItemType.BOTTOM_SEPARATOR
        this.content = null
        this.separatorHeight = height
    }

    /** The layout of the row, which is also its view type in the adapter. */
    fun getLayoutRes(): Int =
        if (type == ItemType.OTHER) getLayoutResInternal() else R.layout.projects_item_separator

    fun createViewHolder(adapter: ItemAdapter<*>, itemView: View): BaseViewHolder =
        if (type == ItemType.OTHER) {
            createViewHolderInternal(adapter, itemView)
        } else {
            createEmptyViewHolderInternal(adapter, itemView)
        }

    fun bindViewHolder(adapter: ItemAdapter<*>, holder: BaseViewHolder, position: Int, payloads: MutableList<Any?>) {
        if (type == ItemType.OTHER) {
            bindViewHolderInternal(adapter, holder, position, payloads)
        } else {
            val params = holder.itemView.layoutParams
                ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, separatorHeight)
            params.height = separatorHeight
            holder.itemView.layoutParams = params
        }
    }

    protected abstract fun getLayoutResInternal(): Int

    protected abstract fun createViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): BaseViewHolder

    /** The holder of a row that binds nothing of its own (a separator): no view is looked up. */
    protected open fun createEmptyViewHolderInternal(adapter: ItemAdapter<*>, itemView: View): BaseViewHolder =
        BaseViewHolder(itemView)

    protected abstract fun bindViewHolderInternal(
        adapter: ItemAdapter<*>,
        holder: BaseViewHolder,
        position: Int,
        payloads: MutableList<Any?>,
    )
}
