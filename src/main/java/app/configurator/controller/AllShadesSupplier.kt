/*
 * On each call, returns every shade of the context configuration's theme as listed by PartsUtils,
 * with ConfigurationCreatorImpl.fallback as the second argument.
 */
package app.configurator.controller

import app.configuration4.ConfigurationCreatorImpl
import parts.PartDisplayContext
import com.talrerel.osmose.core.model.utils.parts.PartsUtils

class AllShadesSupplier(val data: PartDisplayContext) : Function0<List<*>> {
  override fun invoke(): List<*> {
    return PartsUtils.allShadesFromTheme(
        data.configuration,
        ConfigurationCreatorImpl.fallback
    )
  }
}
