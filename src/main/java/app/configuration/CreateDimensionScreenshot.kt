package app.configuration

import app.reactive.ScreenshotSubscriber
import app.sheet.Sheet
import views.ViewLimits
import com.google.android.datatransport.runtime.scheduling.jobscheduling.c_2
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.objects.runtime.Project
import kotlin.jvm.functions.Function0

internal class CreateDimensionScreenshot(
    private val context: ConfiguratorController,
    private val controller: ScreenshotController,
    private val zone: ViewLimits?,
    private val displayMode: DimensionDisplayMode?,
) : Function0<io.reactivex.rxjava3.disposables.Disposable> {
    /**
     * Reads the project when invoked, so the current session state is used rather than the state
     * at construction.
     */
    override fun invoke(): io.reactivex.rxjava3.disposables.Disposable {
        val project: Project = context.projectSession.configuration.project
        // Failures are reported through ScreenshotErrorAction with the controller, while the zone
        // and display mode go to the subscriber.
        return kh.g_2(c_2(project), io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
            .u(zh.a_2.a)
            .v(kh.x_2(Sheet()))
            .r(ScreenshotSubscriber(controller, zone, displayMode), ScreenshotErrorAction(controller, 2), fh.a_2.c)
    }
}
