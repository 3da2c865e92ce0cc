package app.configuration

import app.reactive.ScreenshotSubscriber
import app.sheet.Sheet
import views.ViewLimits
import app.configuration2.ScreenshotNames
import com.talrerel.osmose.core.model.enums.enums_3d.DimensionDisplayMode
import com.talrerel.osmose.core.model.objects.runtime.Project
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.FlowableOnSubscribe
import io.reactivex.rxjava3.internal.functions.Functions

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
        // A saved project titles the sheet with its name, date and tags; any other gets an empty
        // sheet.
        val source = FlowableOnSubscribe<Sheet> { emitter ->
            if (project.isSaved()) {
                emitter.onNext(Sheet().also { ScreenshotNames.fillProjectSheet(it, project) })
            }
            emitter.onComplete()
        }
        return Flowable.create(source, io.reactivex.rxjava3.core.BackpressureStrategy.BUFFER)
            .subscribeOn(Schedulers.io())
            .switchIfEmpty(Flowable.just(Sheet()))
            .subscribe(ScreenshotSubscriber(controller, zone, displayMode), ScreenshotResultConsumer(controller, 2), Functions.EMPTY_ACTION)
    }
}
