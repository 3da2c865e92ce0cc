package app.util

import java.math.BigDecimal

/**
 * Bounds of the price coefficient of a catalog (a positive factor with two decimals).
 */
object PriceCoefficientLimits {
    @JvmField val MIN: BigDecimal = BigDecimal("0.01")
    @JvmField val MAX: BigDecimal = BigDecimal("999.99")
}
