/*
 * Reads the model singleton's corrected price coefficient for the bound catalog and converts it to
 * a Double.
 */
package app.settings2

import android.content.Context
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.objects.server.Catalog

class CorrectedPriceCoefficientGetter(
    private val catalog: Catalog
) : Function1<Context, Double?> {

    override fun invoke(p1: Context): Double = Model.instance().correctedPriceCoefficient(catalog).toDouble()
}
