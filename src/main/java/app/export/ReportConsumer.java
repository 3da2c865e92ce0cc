/*
 * One RxJava Consumer serves several script outcomes, chosen by the kind given to the constructor.
 * Every kind other than 1 and 5 treats its input as a Throwable and passes it, with the owner and
 * its configurator controller, to reportError. Kind 1 receives a Project and saves it to a .proj
 * file. Kind 5 receives an HTML string and writes it as the results report. Both of these end the
 * script through endScript once the write has gone through. Any exception escaping the switch is
 * rethrown through sneakyThrow.
 */
package app.export;

import app.configuration.ConfiguratorController;
import com.talrerel.osmose.core.model.application.Model;
import com.talrerel.osmose.core.model.objects.runtime.Project;
import d2.FileNames;
import ol.ReportException;
import v7.ProjectSerializer;
import app.configurator3.ConfiguratorApp;

import java.io.File;

public final class ReportConsumer implements io.reactivex.rxjava3.functions.Consumer {
    /**
     * Fixed at construction and read only in accept. Values 1 and 5 expect a Project and a String;
     * all others expect a Throwable. A mismatched input fails with ClassCastException.
     */
    public final int kind;
    public final ScreenshotScriptController owner;
    /**
     * The controller passed alongside the owner to reportError and endScript.
     */
    public final ConfiguratorController reportConfiguration;

    @Override
    public final void accept(Object obj) {
        // checked exceptions are rethrown unchanged
        try {
            switch (this.kind) {
                case 0:
                    ScreenshotScriptController this_runAllPossibilities = this.owner;
                    ConfiguratorController $this$exportConfig = this.reportConfiguration;
                    Throwable throwable = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_runAllPossibilities, $this$exportConfig, throwable);
                    return;
                case 1:
                    ScreenshotScriptController this_save = this.owner;
                    ConfiguratorController $this$saveCurrentProject = this.reportConfiguration;
                    Project project = (Project) obj;
                    // The ids are stripped from a copy, so the live project keeps its ids while
                    // the saved text carries none.
                    Project projectCopy = project.copy();
                    projectCopy.removeAllIds();
                    String serializedProject = ProjectSerializer.serialize(new ProjectSerializer(projectCopy, null));
                    String projectName = project.name();
                    // An empty name falls back to the fixed name, so a project named "" is saved
                    // as project.proj. Any other name goes through FileNames.sanitize before
                    // ".proj" is appended.
                    String fileName = projectName.length() == 0 ? "project" : FileNames.sanitize(project.name());
                    String serializedProjectPath = ScreenshotScriptController.ScriptFiles.getResultsPath(ScreenshotScriptController.Companion, fileName + ".proj");
                    Model.files().writeStringToFile(serializedProjectPath, serializedProject);
                    // The message and endScript come only after the write returns, so a failed
                    // write skips both and leaves accept through the outer catch.
                    ConfiguratorApp.Companion.getAppImplementation().showMessage("Project saved !", true);
                    ScreenshotScriptController.access$endScript(this_save, $this$saveCurrentProject);
                    return;
                case 2:
                    ScreenshotScriptController this_startAllPossibilitiesReport = this.owner;
                    ConfiguratorController $this$startAllPossibilitiesReport = this.reportConfiguration;
                    Throwable throwable2 = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_startAllPossibilitiesReport, $this$startAllPossibilitiesReport, throwable2);
                    return;
                case 3:
                    ScreenshotScriptController this_startConfigurationIdsReport = this.owner;
                    ConfiguratorController $this$startConfigurationIdsReport = this.reportConfiguration;
                    Throwable throwable3 = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_startConfigurationIdsReport, $this$startConfigurationIdsReport, throwable3);
                    return;
                case 4:
                    ScreenshotScriptController this_startDimensionCheckerReport = this.owner;
                    ConfiguratorController $this$startDimensionCheckerReport = this.reportConfiguration;
                    Throwable it = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_startDimensionCheckerReport, $this$startDimensionCheckerReport, it);
                    return;
                case 5:
                    ScreenshotScriptController this_startNoConfigurationMatchingReport = this.owner;
                    ConfiguratorController $this$startNoConfigurationMatchingReport = this.reportConfiguration;
                    String htmlReport = (String) obj;
                    // The report always uses the same file name, so each run replaces the previous
                    // report.
                    String resultPath = ScreenshotScriptController.ScriptFiles.getResultsPath(ScreenshotScriptController.Companion, "Script results.html");
                    File file = new File(resultPath);
                    // An old report that cannot be deleted throws ReportException here, outside
                    // the inner try, so it propagates from accept instead of going to reportError.
                    if (file.exists() && !file.delete()) throw new ReportException("Could not delete old report !");
                    try {
                        Model.files().writeStringToFile(file.getAbsolutePath(), htmlReport);
                        ConfiguratorApp.Companion.getAppImplementation().showMessage("Rapport sur la configuration genere !", true);
                        ScreenshotScriptController.access$endScript(this_startNoConfigurationMatchingReport, $this$startNoConfigurationMatchingReport);
                        return;
                    } catch (Exception e) {
                        ScreenshotScriptController.access$reportError(this_startNoConfigurationMatchingReport, $this$startNoConfigurationMatchingReport, e);
                        return;
                    }
                case 6:
                    ScreenshotScriptController this_startNoConfigurationMatchingReport2 = this.owner;
                    ConfiguratorController $this$startNoConfigurationMatchingReport2 = this.reportConfiguration;
                    Throwable throwable4 = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_startNoConfigurationMatchingReport2, $this$startNoConfigurationMatchingReport2, throwable4);
                    return;
                case 7:
                    ScreenshotScriptController this_startScreenshots = this.owner;
                    ConfiguratorController $this$startScreenshots = this.reportConfiguration;
                    Throwable it2 = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_startScreenshots, $this$startScreenshots, it2);
                    return;
                default:
                    ScreenshotScriptController this_startThemesReport = this.owner;
                    ConfiguratorController $this$startThemesReport = this.reportConfiguration;
                    Throwable throwable5 = (Throwable) obj;
                    ScreenshotScriptController.access$reportError(this_startThemesReport, $this$startThemesReport, throwable5);
                    return;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Every branch stores the same two values, so the kind changes only what accept does.
     */
    public ReportConsumer(ScreenshotScriptController screenshotScriptController, ConfiguratorController configuratorController, int i) {
        this.kind = i;
        switch (this.kind) {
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
            case 5:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            case 6:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            case 7:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            case 8:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
            default:
                this.owner = screenshotScriptController;
                this.reportConfiguration = configuratorController;
                return;
        }
    }

    /**
     * Declared to return RuntimeException so the caller can write throw sneakyThrow(...) and
     * satisfy the compiler's flow analysis, although the method never returns. The unchecked cast
     * to T lets a checked exception leave accept even though this override declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
