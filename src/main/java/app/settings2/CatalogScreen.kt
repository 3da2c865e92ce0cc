package app.settings2

import app.panel.ProcessDefinitions.ProcessId

/**
 * The process controllers of the catalog-side screens (settings, recap, 3D screen).
 */
open class CatalogScreen(processId: ProcessId?) : ConfiguratorAccess(processId)
