package adapters

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import listitems.AbstractListItem
import viewholders.BaseViewHolder

/**
 * A RecyclerView adapter over a list of [AbstractListItem]s: each item gives its layout (the view
 * type), makes the view holder for it and binds it.
 */
abstract class ItemAdapter<T : AbstractListItem<*>?> : RecyclerView.Adapter<BaseViewHolder>() {
    private val items = ArrayList<T>()

    /** Posts work to the main thread, after the current layout pass. */
    val handler = Handler(Looper.getMainLooper())

    fun getItem(position: Int): T? = items.getOrNull(position)

    /** Loads the rows' photos. */
    fun glide(context: Context): RequestManager = Glide.with(context)

    /** The items shown; a copy when [copy] is set, so the caller may change it. */
    fun currentItems(copy: Boolean): List<T> = if (copy) ArrayList(items) else items

    /** Replaces the items shown. */
    open fun updateItems(items: List<T>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun setItems(items: List<T>) = updateItems(items)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position]!!.getLayoutRes()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        // The holder is made by the first item of this layout.
        val item = items.first { it!!.getLayoutRes() == viewType }!!
        return item.createViewHolder(this, itemView)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int, payloads: MutableList<Any>) {
        @Suppress("UNCHECKED_CAST")
        items[position]!!.bindViewHolder(this, holder, position, payloads as MutableList<Any?>)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        items[position]!!.bindViewHolder(this, holder, position, mutableListOf())
    }
}
