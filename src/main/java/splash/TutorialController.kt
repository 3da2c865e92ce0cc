package splash

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.talrerel.osmose.android.stresslessconsumers.R

/**
 * The tutorial shown over the splash screen while the catalog downloads, when the app bundles its
 * animation (assets/tuto_splashscreen.gif).
 */
class TutorialController(private val activity: Activity) {
    val context: Context
        get() = activity

    var hasTutorial = false
    var isShown = false
    var holder: Holder? = null

    class Holder(val view: View) {
        val image: ImageView = view.findViewById<ImageView>(R.id.splashscreen_tutorial_image)!!
        val closeButton: View = view.findViewById<View>(R.id.splashscreen_tutorial_close)!!
    }

    fun show() {
        isShown = true
        update()
    }

    fun hide() {
        isShown = false
        update()
    }

    /** Shows or hides the overlay as [isShown] says. */
    fun update() {
        val current = holder ?: return
        if (hasTutorial && isShown) {
            if (current.view.visibility != View.VISIBLE) {
                Glide.with(activity).load(Uri.parse("file:///android_asset/tuto_splashscreen.gif")).into(current.image)
            }
            current.view.visibility = View.VISIBLE
        } else {
            current.view.visibility = View.GONE
        }
    }
}
