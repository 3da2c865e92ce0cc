package app.util

import java.math.BigDecimal

/**
 * Bounds of the motion-filter settings (one-euro filter: minimum cutoff, beta, derivative cutoff),
 * as typed in the settings rows (three integer digits, two for the derivative cutoff).
 */
object FilterLimits {
    @JvmField val ROTATION_MIN_CUTOFF_MIN: BigDecimal = BigDecimal("0.001")
    @JvmField val ROTATION_MIN_CUTOFF_MAX: BigDecimal = BigDecimal("999")
    @JvmField val ROTATION_BETA_MIN: BigDecimal = BigDecimal.ZERO
    @JvmField val ROTATION_BETA_MAX: BigDecimal = BigDecimal("999")
    @JvmField val ROTATION_D_CUTOFF_MIN: BigDecimal = BigDecimal("0.001")
    @JvmField val ROTATION_D_CUTOFF_MAX: BigDecimal = BigDecimal("99")
    @JvmField val TRANSLATION_MIN_CUTOFF_MIN: BigDecimal = BigDecimal("0.001")
    @JvmField val TRANSLATION_MIN_CUTOFF_MAX: BigDecimal = BigDecimal("999")
    @JvmField val TRANSLATION_BETA_MIN: BigDecimal = BigDecimal.ZERO
    @JvmField val TRANSLATION_BETA_MAX: BigDecimal = BigDecimal("999")
    @JvmField val TRANSLATION_D_CUTOFF_MIN: BigDecimal = BigDecimal("0.001")
    @JvmField val TRANSLATION_D_CUTOFF_MAX: BigDecimal = BigDecimal("99")
}
