/*
 * Turns each ConfigurationReport into CSV text and appends it to the controller's report stream,
 * returning what append returns; the mode's detail flag and the stored flag are passed through to
 * toCSV.
 */
package app.export;

import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport;
import io.reactivex.rxjava3.functions.Function;

public final class CsvAppender implements Function {
    public final ScreenshotScriptController.Mode mode;
    public final ScreenshotScriptController controller;
    public final boolean flag;

    @Override
    public final Object apply(Object obj) {
        ScreenshotScriptController.Mode mode = this.mode;
        ScreenshotScriptController controller = this.controller;
        boolean flag = this.flag;
        ConfigurationReport report = (ConfigurationReport) obj;
        // The header is written only while no report stream exists yet
        String csv = ConfigurationReport.toCSV(report, mode.isDetailed(),
                ScreenshotScriptController.getReportStream(controller) == null, flag);
        // toCSV runs before requireReportStream, so the header check sees the stream as it was
        // before this report; swapping the two steps would change what that check sees.
        return ScreenshotScriptController.requireReportStream(controller, null, 1, null).append(csv);
    }

    public CsvAppender(ScreenshotScriptController.Mode mode, ScreenshotScriptController controller, boolean flag) {
        this.mode = mode;
        this.controller = controller;
        this.flag = flag;
    }
}
