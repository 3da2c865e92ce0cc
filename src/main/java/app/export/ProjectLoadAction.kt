/*
 * Emits the given project through Single.just, which delivers it to ControllerCallback on the
 * subscribing thread as soon as invoke subscribes. RunnerCallback is the error consumer.
 */
package app.export

import com.talrerel.osmose.core.model.objects.runtime.Project
import app.configuration.ConfiguratorController
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

class ProjectLoadAction(private val project: Project, private val runner: ScreenshotScriptController, private val controller: ConfiguratorController) : () -> Disposable {
    override fun invoke(): Disposable =
        Single.just(project)
            .subscribe(
                ControllerCallback(runner, controller, 1),
                RunnerCallback(runner, 2),
            )
}
