/*
 * True only when the project loader's state is LOADED; DialogController uses it for
 * isProjectLoaded.
 */
package app.configurator.controller

import app.configuration.ConfiguratorController

internal object LoadedProjectCheck : Function1<ConfiguratorController, Boolean> {

    override operator fun invoke(input: ConfiguratorController): Boolean {
        return  input.projectLoader.state == ConfiguratorModel.LoadState.LOADED
    }
}
