package quote

/** The app's quote store, held by ConfiguratorApp. */
class QuoteRepositoryImpl : QuoteRepository
