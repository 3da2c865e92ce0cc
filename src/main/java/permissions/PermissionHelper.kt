package permissions

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import java.lang.ref.SoftReference

/** Runtime permissions: what is granted, and the callbacks waiting for a request's answer. */
object PermissionHelper {
    /** Callbacks to run once granted, by request code. */
    @JvmField
    val CALLBACKS: MutableMap<Int, SoftReference<() -> Unit>> = HashMap()

    @JvmStatic
    fun hasPermission(
        context: Context,
        permission: String,
    ): Boolean = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Handles the answer to a request this helper knows of: runs its waiting callback when granted,
     * then [onResult]. Returns false for any other request code.
     */
    @JvmStatic
    fun handleResult(
        activity: Activity,
        requestCode: Int,
        grantResults: IntArray,
        onResult: (Boolean, Int) -> Unit,
    ): Boolean {
        if (!CALLBACKS.containsKey(requestCode)) {
            return false
        }
        val granted = grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }
        val waiting = CALLBACKS.remove(requestCode)?.get()
        if (granted) {
            waiting?.invoke()
        }
        onResult(granted, requestCode)
        return true
    }
}
