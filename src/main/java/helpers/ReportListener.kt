package helpers

import android.app.Activity
import android.content.Intent

/** Shares the last error report (the snackbar action of the splash screen), as text. */
class ReportListener(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val report = FileableHelper.reportFile(activity)
        val intent =
            Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, if (report.isFile) report.readText() else "")
        activity.startActivity(Intent.createChooser(intent, null))
    }
}
