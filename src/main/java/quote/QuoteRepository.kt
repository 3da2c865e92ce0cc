package quote

/**
 * Where the app's quotes go. [QuoteConfiguration] is what a quote request carries; the app
 * implementation picks one (AppImplementation.getQuoteType) and ConfiguratorApp maps it to the
 * API's quote endpoint.
 */
interface QuoteRepository {
    enum class QuoteConfiguration {
        /** The configurations by their references. */
        CONFIGURATION_REFERENCE,

        /** The configurations in full. */
        CONFIGURATION_FULL,

        /** The whole project, for the SPI quote. */
        SPI_PROJECT,
    }
}
