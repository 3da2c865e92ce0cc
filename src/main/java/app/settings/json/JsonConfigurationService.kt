package app.settings.json

import jsondata.JsonDataProvider
import repositories.ConfigurationRepository
import services.ProviderService

/** Read-only configuration repository over the JSON export. */
class JsonConfigurationService(provider: JsonDataProvider) : ProviderService(provider), ConfigurationRepository
