/*
 * Runs the runner's task once a 50 ms timer ends, which by default runs on RxJava's computation
 * scheduler. Completion is ignored through NO_OP, and errors go to RunnerCallback.
 */
package app.export

import app.settings2.TaskRunnable
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class DelayedStartAction(private val runner: ScreenshotScriptController) : () -> Disposable {
    override fun invoke(): Disposable =
        Completable.timer(50, TimeUnit.MILLISECONDS)
            .andThen(Completable.fromAction(TaskRunnable(runner)))
            .subscribe(
                NoOpAction.NO_OP,
                RunnerCallback(runner, 1),
            )
}
