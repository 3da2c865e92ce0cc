package app.toolbox

import app.configuration.ConfiguratorController
import app.configurator2.ItemCategory

/**
 * Simplified project creation: the displayed project is saved at once, under its own name, and
 * the project panel opens on it.
 */
object CreateProjectOp : Function1<ConfiguratorController, Unit> {
    override fun invoke(p1: ConfiguratorController) {
        val project = p1.projectSession.configuration.displayedProject()
        app.configurator3.ConfiguratorApp.projectPersistence().create(project)
        p1.toolboxManager.open(ItemCategory.Toolbox.PROJECT_EDITION)
    }
}
