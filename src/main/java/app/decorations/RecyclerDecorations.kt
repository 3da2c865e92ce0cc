package app.decorations

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talrerel.osmose.android.util.recycler.RecyclerAdapter

/**
 * Sets up a list screen's recycler: its layout (one column, or a grid), its adapter, the margin
 * between items and the view shown while the list is empty.
 */
class RecyclerDecorations private constructor(
    val recyclerView: RecyclerView,
    val adapter: RecyclerAdapter<*>,
) {
    private var spacing: SpacingItemDecoration? = null

    /** Puts [margin] pixels between two items (half of it on each item's edges). */
    fun setItemMargin(margin: Int) {
        spacing?.let { recyclerView.removeItemDecoration(it) }
        spacing = SpacingItemDecoration(margin / 2).also { recyclerView.addItemDecoration(it) }
    }

    /** Fades [emptyView] in while the list is empty, and out when items arrive. */
    fun setEmptyView(emptyView: View) {
        adapter.emptyListener = FadeSwapListener(emptyView, recyclerView)
        emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    companion object {
        @JvmStatic
        fun create(recyclerView: RecyclerView, adapter: RecyclerAdapter<*>, columns: Int): RecyclerDecorations {
            val context = recyclerView.context
            recyclerView.layoutManager =
                if (columns <= 1) LinearLayoutManager(context) else GridLayoutManager(context, columns)
            recyclerView.adapter = adapter
            return RecyclerDecorations(recyclerView, adapter)
        }
    }
}
