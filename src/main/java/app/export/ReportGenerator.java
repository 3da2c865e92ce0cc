/*
 * Builds ConfigurationReport objects in two stages selected by kind. Kind 0 turns a configuration
 * id into a Flowable that loads the configuration through the data layer's loader and maps each
 * result with a kind-1 generator. Any other kind builds a report for one configuration and fills
 * it, passing extra arguments only in detailed mode.
 */
package app.export;

import app.configuration3.ConfigurationLoader;
import com.talrerel.osmose.core.model.objects.runtime.Configuration;
import com.talrerel.osmose.core.model.objects.runtime.ConfigurationReport;
import datalayer.DataLayerManager;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.core.Flowable;

public final class ReportGenerator implements Function {
    public final int kind;
    public final ScreenshotScriptController.Mode mode;
    public final boolean flag;

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    ScreenshotScriptController.Mode mode = this.mode;
                    boolean flag = this.flag;
                    Long id = (Long) obj;
                    ConfigurationLoader loader = DataLayerManager.Companion.configurationLoader();
                    Flowable single = loader.new Query().load(new ConfigurationById(id));
                    // The inner generator reuses this mode and flag, so both stages agree on the
                    // detail level.
                    ReportGenerator generator = new ReportGenerator(mode, flag, 1);
                    Flowable mapped = single.map(generator);
                    com.google.android.exoplayer2.f_2 fallback = com.google.android.exoplayer2.f_2.x;
                    // An error while loading or while building the report is replaced by the
                    // fallback value, and the Flowable then completes instead of signalling the
                    // error.
                    return mapped.onErrorReturn(fallback);
                }
            default:
                {
                    ScreenshotScriptController.Mode mode = this.mode;
                    boolean flag = this.flag;
                    Configuration configuration = (Configuration) obj;
                    ConfigurationReport report = new ConfigurationReport(configuration);
                    if (mode.isDetailed()) {
                        report.generateData(com.google.android.exoplayer2.s_2.C,
                                com.google.android.exoplayer2.drm.a_2.z, flag);
                    } else {
                        // Non-detailed reports pass null for both extra arguments; flag is passed
                        // either way.
                        report.generateData(null, null, flag);
                    }
                    return report;
                }
        }
    }

    public ReportGenerator(ScreenshotScriptController.Mode mode, boolean flag, int kind) {
        this.kind = kind;
        this.mode = mode;
        this.flag = flag;
    }
}
