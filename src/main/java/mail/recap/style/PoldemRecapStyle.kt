package mail.recap.style

import app.runtime.RuntimeFlags
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.Strings
import com.talrerel.osmose.core.model.objects.runtime.views.project.RecapViewsByProject
import com.talrerel.osmose.core.model.objects.server.Catalog
import com.talrerel.osmose.core.model.utils.PriceUtils
import java.math.BigDecimal

/**
 * Texts of the HTML_POLDEM recap mail: project titles and bold prices.
 */
object PoldemRecapStyle {

    /** The project's name, or the default project name when it has none. */
    @JvmStatic
    fun projectTitle(projectView: RecapViewsByProject): String =
        projectView.project().name().takeUnless { it.isNullOrBlank() }
            ?: Model.instance().text(Strings.PROJECT_DEFAULT_NAME)

    /**
     * The price in bold in the catalog's currency, followed by the ecotax when there is one; null
     * when the catalog shows no price.
     */
    @JvmStatic
    fun bPriceAndEcotaxAsString(catalog: Catalog, price: BigDecimal, ecotax: BigDecimal): String? {
        val priceText = PriceUtils.priceAsString(catalog, price) ?: return null
        val ecotaxText = PriceUtils.ecotaxAsString(catalog, ecotax)
        return if (ecotaxText == null) RuntimeFlags.b(priceText) else RuntimeFlags.b(priceText) + " " + ecotaxText
    }
}
