/*
 * A completion action for script streams that either ends or fails the script, depending on the
 * kind fixed at construction. Kinds 3 and 4 call failScript on the owner with its configurator
 * controller. Every other value, negative ones included, calls endScript with the same two
 * arguments. The action takes no input, so the choice rests entirely on the stored kind.
 */
package app.export;

import app.configuration.ConfiguratorController;

public final class ReportTask implements io.reactivex.rxjava3.functions.Action {
    public final int kind;
    /**
     * Passed as the first argument to endScript or failScript in every branch.
     */
    public final ScreenshotScriptController owner;
    /**
     * Passed as the second argument alongside the owner in every branch.
     */
    public final ConfiguratorController reportConfiguration;

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ScreenshotScriptController this_runAllPossibilities = this.owner;
                ConfiguratorController $this$exportConfig = this.reportConfiguration;
                ScreenshotScriptController.access$endScript(this_runAllPossibilities, $this$exportConfig);
                return;
            case 1:
                ScreenshotScriptController this_startAllPossibilitiesReport = this.owner;
                ConfiguratorController $this$startAllPossibilitiesReport = this.reportConfiguration;
                ScreenshotScriptController.access$endScript(this_startAllPossibilitiesReport, $this$startAllPossibilitiesReport);
                return;
            case 2:
                ScreenshotScriptController this_startConfigurationIdsReport = this.owner;
                ConfiguratorController $this$startConfigurationIdsReport = this.reportConfiguration;
                ScreenshotScriptController.access$endScript(this_startConfigurationIdsReport, $this$startConfigurationIdsReport);
                return;
            case 3:
                ScreenshotScriptController this_startDimensionCheckerReport = this.owner;
                ConfiguratorController $this$startDimensionCheckerReport = this.reportConfiguration;
                // For this kind, a stream that finishes normally is still routed to failScript
                // rather than endScript.
                ScreenshotScriptController.access$failScript(this_startDimensionCheckerReport, $this$startDimensionCheckerReport);
                return;
            case 4:
                ScreenshotScriptController this_startScreenshots = this.owner;
                ConfiguratorController $this$startScreenshots = this.reportConfiguration;
                ScreenshotScriptController.access$failScript(this_startScreenshots, $this$startScreenshots);
                return;
            // The default branch serves kind 5 and every other unlisted value, not only one named
            // case.
            default:
                ScreenshotScriptController this_startThemesReport = this.owner;
                ConfiguratorController $this$startThemesReport = this.reportConfiguration;
                ScreenshotScriptController.access$endScript(this_startThemesReport, $this$startThemesReport);
                return;
        }
    }

    /**
     * The kind is stored before the switch, and every branch assigns the same owner and
     * controller. A kind with no case of its own, such as 0, therefore still gets both fields set.
     */
    public ReportTask(ScreenshotScriptController screenshotScriptController, ConfiguratorController configuratorController, int i) {
        this.kind = i;
        switch (i) {
            case 1:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            case 2:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            case 3:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            case 4:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            default:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
        }
    }
}
