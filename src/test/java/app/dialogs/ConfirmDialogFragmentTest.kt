package app.dialogs

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ConfirmDialogFragmentTest {
    @Test
    fun cancellingTheDialogReachesItsCancelListener() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = DestructiveConfirmDialog.newInstance(true, "Stop", "Data will be lost.", "Yes")
        var cancelled = 0
        dialog.cancelListener = { cancelled++ }
        dialog.show(activity.supportFragmentManager, "STOP")
        ShadowLooper.idleMainLooper()
        dialog.dialog!!.cancel()
        ShadowLooper.idleMainLooper()
        assertEquals(1, cancelled)
    }
}
