package app.configuration4

/**
 * Defines what is filled by the accessory and shade fill methods.
 */
enum class DataFillMode(
    val fillOptions: Boolean,
    val fillConstructionData: Boolean,
    val fillOther: Boolean,
) {
    ALL(fillOptions = true, fillConstructionData = true, fillOther = true),
    CONSTRUCTION_ONLY(fillOptions = false, fillConstructionData = true, fillOther = false),
    /**
     * Differs from ALL only by skipping options; construction data is filled by every mode except
     * NOTHING.
     */
    NO_OPTIONS(fillOptions = false, fillConstructionData = true, fillOther = true),
    NOTHING(fillOptions = false, fillConstructionData = false, fillOther = false),
}
