/*
 * A tappable licence name row; each tap reads the whole raw resource into a string and shows it in
 * a dialog titled with the name, with one OK button.
 */
package app.settings2.items

import android.view.View
import android.view.ViewGroup
import androidx.annotation.RawRes
import androidx.appcompat.app.AlertDialog

/**
 * A licence row: a tap shows the licence text from the raw resource.
 */
class LicenseItem(id: Int, val name: String, @RawRes val rawRes: Int) : SettingsItem(id) {
    override fun createView(parent: ViewGroup): View =
        Rows.text(parent.context, name).apply {
            val pad = Rows.dp(context, 12)
            setPadding(pad, pad / 2, pad, pad / 2)
            setOnClickListener {
                // The resource is read again on every tap, on the main thread, and use closes the
                // reader.
                val text = resources.openRawResource(rawRes).bufferedReader().use { it.readText() }
                AlertDialog.Builder(context).setTitle(name).setMessage(text)
                    .setPositiveButton(android.R.string.ok, null).show()
            }
        }
}
