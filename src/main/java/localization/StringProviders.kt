package localization

import app.settings.ResourceStringProvider
import app.strings.StringProvider

/** Where the configurator reads its texts; null falls back to the context's own resources. */
var stringProvider: StringProvider? = ResourceStringProvider()
