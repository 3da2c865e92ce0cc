package viewholders

import android.os.Bundle
import android.view.View
import holders.BaseFragment2

/**
 * A fragment view holder that applies the saved state and releases its views itself.
 */
abstract class FragmentViewHolder(view: View) : BaseFragment2(view) {

    abstract fun applyState(bundle: Bundle?)

    abstract fun release()

    override fun onRestoreState(bundle: Bundle?) = applyState(bundle)

    override fun onRecycle() = release()
}
