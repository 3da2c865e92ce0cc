package helpers

import android.view.View
import android.widget.AdapterView
import com.talrerel.osmose.core.model.objects.runtime.views.configuration.ConfigurationViewFurniture
import com.talrerel.osmose.core.model.objects.server.FurnitureVariant
import functional.Callback

/**
 * Listens to a variant spinner: choosing an entry of [variants] other than the current variant of
 * [item] hands it to [onVariantChanged].
 */
class VariantSelectionListener(
    private val variants: List<FurnitureVariant>,
    private val item: ConfigurationViewFurniture,
    private val onVariantChanged: Callback<FurnitureVariant>,
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val variant = variants.getOrNull(position) ?: return
        if (variant != item.availableVariants().first) onVariantChanged.call(variant)
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {}
}
