package holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** The loading view of a list screen, shown while the list is reloaded. */
class LoadingViewHolder(val view: View) {

    /** Shows the loading view when the list has nothing to show meanwhile. */
    fun bind(adapter: RecyclerView.Adapter<*>) {
        view.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    fun hide() {
        view.visibility = View.GONE
    }
}
