/*
 * Process-wide access point whose app component and user data source are each created lazily on
 * first access and then reused.
 */
package app.services

import app.configurator3.ConfiguratorApp

object AppServices {
    /**
     * ConfiguratorApp.instance must be set before the first access, otherwise the !! throws.
     */
    private val componentLazy = lazy { ConfiguratorApp.instance!!.appComponent() }
    private val userDataLazy = lazy { component.userDataSource() }

    private val component: AppComponent
        get() = componentLazy.value

    /** This object, as its callers name it. */
    val instance: AppServices get() = this

    val userData: UserDataSource get() = userDataLazy.value
}
