package listeners

import android.content.Context
import android.widget.CompoundButton
import preferences.AppPreferences

/** Stores the choice of the splash screen's "download everything" switch. */
class DownloadAllSwitchListener(private val context: Context) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        button: CompoundButton,
        isChecked: Boolean,
    ) {
        // SplashScreenActivity.DOWNLOAD_ALL_SWITCH
        AppPreferences.setBoolean(context, "DOWNLOAD_ALL_SWITCH", isChecked)
    }
}
