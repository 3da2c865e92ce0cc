package app.settings2

import android.content.Intent
import android.net.Uri
import android.view.View
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog
import helpers.ColorResources
import preferences.AppPreferences
import java.math.BigDecimal

/**
 * The clicks of two settings rows: "replay" plays the intro video again, in the device's video
 * player; "default values" gives every catalog back its default price settings (prices shown, no
 * forced currency, coefficient 1), then the rows are read again.
 */
class ItemClickListener private constructor(
    private val owner: SettingsController,
    private val catalogs: List<Catalog>?,
    private val video: String?
) : View.OnClickListener {

    constructor(owner: SettingsController, video: String) : this(owner, null, video)

    constructor(catalogs: List<Catalog>, owner: SettingsController) : this(owner, catalogs, null)

    override fun onClick(view: View) {
        if (video != null) {
            owner.activity.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(video), "video/*"))
            return
        }
        val catalogs = catalogs ?: return
        val editor = AppPreferences.preferences.edit()
        for (catalog in catalogs) {
            editor.remove(AppPreferences.catalogPriceKey(catalog))
            editor.remove(AppPreferences.catalogFlagKey(catalog))
        }
        editor.apply()
        for (catalog in catalogs) ColorResources.setPriceCoefficient(view.context, catalog, BigDecimal.ONE)
        Model.invalidatePriceDisplay()
        owner.refreshAllItems()
    }
}
