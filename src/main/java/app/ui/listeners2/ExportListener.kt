package app.ui.listeners2

import com.talrerel.osmose.core.model.objects.runtime.Project
import q7.ConfigurationStore
import java.io.File

/**
 * The analyticsEvent parameters are nullable, so an export can be requested without an
 * accompanying tracking event.
 */
interface ExportListener {
  /** Ask for an export of the selected configuration. */
  fun onExportWithEvent(
      configurationStore: ConfigurationStore,
      analyticsEvent: AnalyticsListener.AnalyticsEvent?
  )

  /** Ask for an export of the current project. */
  fun onProjectExport(project: Project)

  /** Ask for an export of a File. */
  fun onFileExport(file: File?, analyticsEvent: AnalyticsListener.AnalyticsEvent?)
}
