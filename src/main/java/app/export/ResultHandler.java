/*
 * An RxJava Consumer whose behaviour depends on a kind set at construction. Kinds 0 and 2 log a
 * Throwable through logError. Kind 1 wraps a Throwable in a LoadErrorHandler and passes it to the
 * owner's report. Kind 3 and every other value append a Configuration to the list returned by the
 * owner's getConfigurations. That list is fetched on each call, so results land wherever the owner
 * keeps it at that moment.
 */
package app.export;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import java.util.List;

public final class ResultHandler implements io.reactivex.rxjava3.functions.Consumer {
    public final int kind;
    public final ScreenshotScriptController owner;

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                ScreenshotScriptController this_load3 = this.owner;
                Throwable it = (Throwable) obj;
                // mask 6: both flags take their default values
                ScreenshotScriptController.logError(this_load3, it, false, false, 6, null);
                return;
            case 1:
                ScreenshotScriptController this_load2 = this.owner;
                Throwable error = (Throwable) obj;
                // Unlike kinds 0 and 2, the error is not logged here; it is handed to report
                // inside a LoadErrorHandler bound to this owner.
                this_load2.report(new LoadErrorHandler(this_load2, error));
                return;
            case 2:
                ScreenshotScriptController this_load = this.owner;
                Throwable it2 = (Throwable) obj;
                ScreenshotScriptController.logError(this_load, it2, false, false, 6, null);
                return;
            case 3:
                ScreenshotScriptController this_allPossibilitiesBlackBox = this.owner;
                Configuration configuration = (Configuration) obj;
                List configurations = ScreenshotScriptController.getConfigurations(this_allPossibilitiesBlackBox);
                // Each emission is appended with no duplicate check, so a configuration emitted
                // twice appears twice. The input must be a Configuration or the cast throws.
                configurations.add(configuration);
                return;
            default:
                ScreenshotScriptController this_allPossibilities = this.owner;
                Configuration configuration2 = (Configuration) obj;
                List allConfigurations = ScreenshotScriptController.getConfigurations(this_allPossibilities);
                allConfigurations.add(configuration2);
                return;
        }
    }

    /**
     * Every branch assigns the same owner, so the kind affects only accept.
     */
    public ResultHandler(ScreenshotScriptController screenshotScriptController, int i) {
        this.kind = i;
        switch (i) {
            case 1:
                this.owner = screenshotScriptController;
                return;
            case 2:
                this.owner = screenshotScriptController;
                return;
            case 3:
                this.owner = screenshotScriptController;
                return;
            default:
                this.owner = screenshotScriptController;
                return;
        }
    }
}
