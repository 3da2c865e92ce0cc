package listeners

import android.view.View
import com.talrerel.osmose.android.activities.fragments.visualization.ToolRecap

/** The recap's back-to-list button: goes back inside the recap. */
class RecapClickListener(private val fragment: ToolRecap) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.onBackPressedInRecap()
    }
}
