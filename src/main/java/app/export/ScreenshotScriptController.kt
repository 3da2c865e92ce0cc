package app.export

import app.catalog.search.Furnitures
import app.catalog.search.ListSubscriber
import app.command.Command
import app.command.CommandFactory
import app.configuration.ConfiguratorController
import app.configuration.ControllerBase
import app.configuration.ConfigurationThemeMapper
import app.configuration2.ScreenshotNames.ScreenshotType
import app.configuration3.ConfigurationLoader
import app.configurator3.ConfiguratorApp
import app.dimension.DimensionComponent
import com.talrerel.osmose.core.model.application.FileStream
import com.talrerel.osmose.core.model.application.Model
import com.talrerel.osmose.core.model.enums.application.DirectoryType
import com.talrerel.osmose.core.model.enums.catalog.MeasurementSystem
import com.talrerel.osmose.core.model.objects.runtime.Configuration
import com.talrerel.osmose.core.model.objects.runtime.Project
import com.talrerel.osmose.core.model.objects.runtime.search.shades.ShadeSearch
import com.talrerel.osmose.core.model.objects.server.Furniture
import componentkeys.ComponentKeys
import datalayer.DataLayerManager
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import kotlin.jvm.internal.Ref
import java.io.File
import java.util.Date
import java.util.Locale

/**
 * Runs the screenshot generator's scripts: screenshots of furnitures, themes, accessories and
 * possibilities, reports (possibilities, dimensions, catalog consistency), model exports and the
 * project save. A script is started by [ScriptRunner] with a [ScriptType] and a [ScriptScope];
 * a script file loaded with [runScript] adds its batches (products, cameras, resolution).
 * Everything it writes goes to the script results directory.
 */
class ScreenshotScriptController : ControllerBase(), CatalogExporter, Scripts, ExecutionControl {

    /** The background jobs of a script, one at a time per task. */
    enum class Task { LOAD, ASYNCH_SCREENSHOT }

    fun attach(controller: ConfiguratorController) {
        this.controller = controller
    }

    /** What a scope asks of the configurations it loads. */
    interface Mode {
        val forCurrent: Boolean
        val isDetailed: Boolean
        val forThemes: Boolean
        val forAccessories: Boolean
        val forLevel1Accessories: Boolean
        val forPossibilities: Boolean
    }

    /** Which furnitures a script works on (the current one or all) and how they are expanded. */
    enum class ScriptScope(
        override val forCurrent: Boolean,
        override val isDetailed: Boolean = false,
        override val forThemes: Boolean = false,
        override val forAccessories: Boolean = false,
        override val forLevel1Accessories: Boolean = false,
        override val forPossibilities: Boolean = false,
    ) : Mode {
        ALL_FURNITURES(false),
        ALL_FURNITURES_DETAILED(false, isDetailed = true),
        CURRENT_FURNITURE(true),
        CURRENT_FURNITURE_DETAILED(true, isDetailed = true),
        ALL_FURNITURE_THEMES(false, forThemes = true),
        CURRENT_FURNITURE_THEMES(true, forThemes = true),
        ALL_ACCESSORIES(false, forAccessories = true),
        CURRENT_ACCESSORIES(true, forAccessories = true),
        ALL_LEVEL_1_ACCESSORIES(false, forLevel1Accessories = true),
        CURRENT_LEVEL_1_ACCESSORIES(true, forLevel1Accessories = true),
        ALL_POSSIBILITIES_COMBINATORICS(false, forPossibilities = true),
        CURRENT_POSSIBILITIES_COMBINATORICS(true, forPossibilities = true),
    }

    /**
     * What a script does; the screenshot scripts name the kind of screenshot they take. [scope] is
     * the scope a script file runs it over: the one the configurator's "all" entry of the type
     * pairs it with.
     */
    enum class ScriptType(val screenshot: ScreenshotType? = null, val scope: ScriptScope = ScriptScope.ALL_FURNITURES) {
        SCREENSHOT_FURNITURES(ScreenshotType.AUTOMATIC_FURNITURE),
        SCREENSHOT_THEMES(ScreenshotType.AUTOMATIC_THEME, ScriptScope.ALL_FURNITURE_THEMES),
        SCREENSHOT_ACCESSORIES(ScreenshotType.AUTOMATIC_ACCESSORY, ScriptScope.ALL_ACCESSORIES),
        SCREENSHOT_POSSIBILITIES(ScreenshotType.AUTOMATIC_CONFIGURATION, ScriptScope.ALL_POSSIBILITIES_COMBINATORICS),
        REPORT_POSSIBILITIES,
        REPORT_DIMENSION_CHECKER,
        REPORT_NO_CONFIGURATION,
        REPORT_CONFIGURATION_IDS,
        REPORT_THEMES,
        EXPORT_CONFIFURATION,
        EXPORT_ACCESSORIES(scope = ScriptScope.ALL_ACCESSORIES),
        SAVE_PROJECT(scope = ScriptScope.CURRENT_FURNITURE),
    }

    /** The running jobs by task; scheduling a task disposes of its previous job. */
    class Jobs {
        private val running = HashMap<Task, Disposable>()

        @Synchronized
        fun schedule(task: Task, start: () -> Disposable) {
            running.remove(task)?.dispose()
            running[task] = start()
        }

        @Synchronized
        fun cancelAll() {
            running.values.forEach { it.dispose() }
            running.clear()
        }
    }

    val jobs = Jobs()
    val executor: Jobs get() = jobs

    /** False once the configurator stops: nothing more is started. */
    var running = true

    /** The script being run, null between scripts. */
    var script: ScriptType? = null
    val current: ScriptType? get() = script
    var scope: ScriptScope? = null

    /** The script file loaded last, with its batches. */
    var scriptState: ScriptRunner2? = null
    val state: ScriptRunner2? get() = scriptState

    /** A script file received before the configurator was ready; run once it is. */
    var scriptName: String? = null
    var isReady = false

    var startTime = 0L
    val logLines = mutableListOf<String>()

    internal val configurations = mutableListOf<Configuration>()
    internal val pendingConfigurations = mutableListOf<Configuration>()
    private var configurationCount = 0
    private var progress = 0
    private var currentConfiguration: Configuration? = null
    private var reportStream: FileStream? = null
    private val outputStreams = LinkedHashMap<String, FileStream>()

    /** A run that shows its configurations one after the other: a screenshot script, or the dimension checker, which measures each. */
    val isScreenshotRun: Boolean get() = script?.screenshot != null || script == ScriptType.REPORT_DIMENSION_CHECKER

    fun isScreenshotGenerating() = running && isScreenshotRun && currentConfiguration != null

    /** The configuration the script shows now, null between two. */
    val configuration: Configuration? get() = currentConfiguration

    /** How the current batch names its screenshots (ScreenshotNames' naming), NAMING_DEFAULT with no script. */
    fun getNamingMode(): String = scriptState?.currentBatch?.screenshotNaming ?: "NAMING_DEFAULT"

    /** A script is in work. */
    override fun isActive() = running && script != null

    /** No script is in work: none was started, or the last one ended. */
    override fun isFinished() = script == null

    /** Ends the script in work, with [log] as the last line of its log. */
    override fun stop(log: String) {
        if (script == null) return
        ScriptFiles.log(logLines, log)
        finish()
    }

    /** " <reference> (<n>/<total>)" for the configuration in work, or "" between items. */
    fun describeCurrentItem(): String =
        currentConfiguration?.let {
            // An export takes its configurations off the pending list as it goes.
            " ${it.reference()} ($progress/${if (configurationCount == 0) progress + pendingConfigurations.size else configurationCount})"
        } ?: ""

    /** [describeCurrentItem], with the camera key of the screenshot in work. */
    fun describeCurrent(): String =
        describeCurrentItem() + (scriptState?.currentCamera()?.namingKey?.let { " [$it]" } ?: "")

    // SCRIPT FILES --------------------------------------------------------------------------------

    /**
     * Loads a script file: its "script" key names the [ScriptType], run over the type's scope with
     * the file's batches. Before the configurator is ready the file waits in [scriptName]; a file
     * that can't be run leaves its error in the script log.
     */
    fun runScript(source: String) {
        if (!isReady) {
            scriptName = source
            return
        }
        try {
            val loaded = ScriptRunner2(source)
            scriptState = loaded
            val type = ScriptType.valueOf(loaded.script.uppercase())
            runOp(ScriptRunner(this, type, type.scope))
        } catch (e: Exception) {
            // The log of an earlier run is not this file's.
            reset()
            logError(e)
            finish()
        }
    }

    /** Sets the script in work; a null type keeps the current one. */
    fun applyScript(configurator: ConfiguratorController, type: ScriptType?) {
        if (type != null) script = type
    }

    fun reset() {
        configurations.clear()
        pendingConfigurations.clear()
        configurationCount = 0
        progress = 0
        currentConfiguration = null
        logLines.clear()
    }

    /** Deletes the results of earlier runs: the open streams always, the files when [files]. */
    fun deleteOutputs(streams: Boolean, files: Boolean) {
        if (streams) closeStreams()
        if (files) {
            File(Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS)).listFiles()?.forEach { it.deleteRecursively() }
        }
    }

    fun clearOutput(streams: Boolean, files: Boolean) {
        deleteOutputs(streams, files)
        showMessage("Output cleared")
    }

    /**
     * Zips the results directory next to it; [share] hands the archive on to the app to share.
     */
    fun exportOutput(share: Boolean = false) {
        closeStreams()
        val results = Model.files().directoryFor(DirectoryType.SCRIPT_RESULTS)
        val zip = File(File(results).parentFile, "script_results.zip").absolutePath
        Model.files().createZip(zip, results)
        if (share) ConfiguratorApp.appImplementation.exportFile(File(zip), false) else showMessage("Output saved: $zip")
    }

    // RUNNING -------------------------------------------------------------------------------------

    /** Starts the work of [script] over [scope]; each path ends in [endScript] or [reportError]. */
    fun startScript(configurator: ConfiguratorController, scope: ScriptScope) {
        when (script) {
            ScriptType.SAVE_PROJECT ->
                ReportConsumer(this, configurator, 1).accept(configurator.projectSession.configuration.project)
            ScriptType.REPORT_NO_CONFIGURATION ->
                jobs.schedule(Task.LOAD) { CatalogLoader(this, configurator)() as Disposable }
            ScriptType.REPORT_DIMENSION_CHECKER ->
                jobs.schedule(Task.LOAD) { AllFurnituresLoader(this, configurator)() as Disposable }
            ScriptType.REPORT_POSSIBILITIES ->
                jobs.schedule(Task.LOAD, ConfigurationsBatchAction(this, configurator, scope, scope.isDetailed))
            ScriptType.REPORT_CONFIGURATION_IDS ->
                jobs.schedule(Task.LOAD) { FurnitureObservableFactory(this, configurator, scope)() as Disposable }
            ScriptType.REPORT_THEMES ->
                jobs.schedule(Task.LOAD) { FurnitureLoader(this, configurator, scope)() as Disposable }
            ScriptType.EXPORT_CONFIFURATION, ScriptType.EXPORT_ACCESSORIES ->
                jobs.schedule(Task.LOAD, ScriptStartAction(this, configurator, scope))
            else ->
                jobs.schedule(Task.LOAD) { ThemeFurnituresLoader(this, configurator, scope)() as Disposable }
        }
    }

    /**
     * The next step of a run: once all configurations are loaded and after each screenshot. The
     * next camera of the current configuration, else the next configuration, is shot; with none
     * left the script ends.
     */
    fun failScript(configurator: ConfiguratorController) {
        if (!running) return
        if (script == ScriptType.REPORT_DIMENSION_CHECKER) {
            // Each furniture with a structure is shown, then measured (takeScreenshot).
            val header = reportStream == null
            val stream = requireReportStream("Dimensions checker.txt")
            if (header) configurations.firstOrNull()?.let { DimensionsCheckerReport(it)(stream) }
            if (configurationCount == 0) configurationCount = progress + configurations.size
            val next = configurations.removeFirstOrNull() ?: return endScript(configurator)
            if (next.structure() == null) {
                stream.append(next.reference() + " : no structure\n")
                return failScript(configurator)
            }
            progress++
            currentConfiguration = next
            jobs.schedule(Task.LOAD, ProjectLoadAction(Project().apply { addConfiguration(next) }, this, configurator))
            return
        }
        val cameraLeft = scriptState?.let { it.currentBatch.currentIndex != 0 } ?: false
        if (currentConfiguration != null && cameraLeft) {
            takeScreenshot(configurator)
            return
        }
        if (configurations.isEmpty()) {
            endScript(configurator)
            return
        }
        if (configurationCount == 0) configurationCount = configurations.size
        val next = configurations.removeAt(0)
        progress++
        currentConfiguration = next
        jobs.schedule(Task.LOAD, ProjectLoadAction(Project().apply { addConfiguration(next) }, this, configurator))
    }

    /** Asks the configurator for the screenshot of what it shows, for the script's naming. */
    fun takeScreenshot(configurator: ConfiguratorController) {
        if (script == ScriptType.REPORT_DIMENSION_CHECKER) {
            currentConfiguration?.let(::measure)
            return
        }
        val type = script?.screenshot ?: return
        configurator.screenshotManager.requestScreenshot(type, null, null, scriptState?.currentBatch?.dimensionsMode)
    }

    /**
     * Writes the dimensions that the shown [configuration]'s model measures (its main object's
     * [DimensionComponent], in millimetres) in the catalog's measurement system, then takes the
     * next furniture. No catalog data declares dimensions to compare them with: no verdict.
     */
    private fun measure(configuration: Configuration) = runOp {
        // Queued after the engine's load of the configuration, which the load that called this queued.
        CommandFactory.instance.queue.push(object : Command(CommandFactory.instance.context) {
            override fun run() {
                val main = context.scene.findObjectById(configuration.instanceId())?.mainObject
                val size = (main?.getComponent(ComponentKeys.DIMENSION) as DimensionComponent?)?.tracker?.dimensions
                report { configurator ->
                    if (script != ScriptType.REPORT_DIMENSION_CHECKER) return@report
                    val unit = if (configuration.requireCatalog().measurementSystem() == MeasurementSystem.IMPERIAL) DimensionComponent.DimensionUnit.INCH else DimensionComponent.DimensionUnit.CENTIMETER
                    val figures = size?.let { String.format(Locale.ENGLISH, "%.1f x %.1f x %.1f %s", it.x * unit.conversionFromMm, it.y * unit.conversionFromMm, it.z * unit.conversionFromMm, unit.symbol) }
                    requireReportStream().append(configuration.reference() + " : " + (figures ?: "not measured") + "\n")
                    failScript(configurator)
                }
            }

            override fun cancel() {}
        })
    }

    /** Ends the current batch: the script file's next batch, if one is left, runs the script again; else the script ends. */
    fun endScript(configurator: ConfiguratorController) {
        val state = scriptState
        val scope = scope
        if (running && script != null && scope != null && state != null && state.batches.isNotEmpty()) {
            state.advanceBatch()
            currentConfiguration = null
            configurationCount = 0
            progress = 0
            runOp { startScript(it, scope) }
            return
        }
        ScriptFiles.log(logLines, "Script ended at")
        finish()
    }

    fun reportError(configurator: ConfiguratorController, error: Throwable) {
        logError(error)
        finish()
        ConfiguratorApp.appImplementation.reportError(error, false)
    }

    /** Logs a failure of one item to the script log; the run goes on. */
    fun logError(error: Throwable, fatal: Boolean = false, silent: Boolean = false) {
        val line = "Error" + describeCurrentItem() + " : " + error
        logLines += line
        if (!silent) System.err.println("StudioScripts : $line")
        if (fatal) running = false
    }

    /** Same as [logError], for the export paths. */
    fun onError(error: Throwable, fatal: Boolean = false, silent: Boolean = false) = logError(error, fatal, silent)

    /** Stops the jobs, closes the outputs and writes the script's log next to them. */
    private fun finish() {
        jobs.cancelAll()
        closeStreams()
        Model.files().writeStringToFile(ScriptFiles.getResultsPath(Companion, "Script log.txt"), logLines.joinToString("\n", postfix = "\n"))
        script = null
        currentConfiguration = null
        configurations.clear()
        // A script that stopped early leaves its file's other batches undone.
        scriptState?.batches?.clear()
    }

    private fun showMessage(message: String) = ConfiguratorApp.appImplementation.showMessage(message, false)

    // STREAMS -------------------------------------------------------------------------------------

    /** The CSV of [name] in the results directory, opened with its header on first use. */
    fun getOutputStream(name: ExportFileName): FileStream =
        outputStreams.getOrPut(name.fileName) {
            Model.files().createFileStream(ScriptFiles.getResultsPath(Companion, name.fileName)).also {
                ExecutionHeaderWriter(name.scope)(it)
            }
        }

    /** The themes CSV of the REPORT_THEMES script, opened with its product header on first use. */
    override fun openStream(export: ThemesExport): FileStream =
        outputStreams.getOrPut(ThemesExport.FILE_NAME) {
            Model.files().createFileStream(ScriptFiles.getResultsPath(Companion, ThemesExport.FILE_NAME)).also {
                ProductHeaderWriter(it)
            }
        }

    fun requireReportStream(name: String? = null): FileStream =
        reportStream ?: Model.files().createFileStream(
            ScriptFiles.getResultsPath(Companion, name ?: "Possibilities report.csv")
        ).also { reportStream = it }

    private fun closeStreams() {
        outputStreams.values.forEach { it.close() }
        outputStreams.clear()
        reportStream?.close()
        reportStream = null
    }

    /** The settings of the current batch of the script file, if one is loaded. */
    val scriptSettings: ScriptSettings? get() = scriptState?.let { ScriptSettings(it.currentBatch) }

    // LOADING -------------------------------------------------------------------------------------

    /** The furnitures of [scope] that the current batch allows. */
    @Suppress("UNCHECKED_CAST")
    private fun furnitures(configurator: ConfiguratorController, scope: Mode): Flowable<Furniture> {
        val batch = scriptState?.currentBatch
        val source: Flowable<Furniture> =
            if (scope.forCurrent) {
                Flowable.fromIterable(listOfNotNull(currentConfiguration(configurator)?.furniture()))
            } else if (batch != null && batch.productsToInclude.isNotEmpty()) {
                Flowable.create(ListSubscriber(DataLayerManager.furnitures, batch.productsToInclude, 1) as io.reactivex.rxjava3.core.FlowableOnSubscribe<Furniture>, BackpressureStrategy.BUFFER)
            } else {
                val furnitures = DataLayerManager.furnitures
                val ids = mutableListOf<Long>()
                furnitures.query(null, null, Furnitures.RoomRule.EXCLUDE_ROOMS, null).use {
                    while (it.moveToNext()) ids += it.getLong(0)
                }
                furnitures.findByIds(ids)
            }
        val excluded = batch?.productsToExclude.orEmpty()
        // Excluded by reference, as the included ones are fetched.
        val filtered = source.filter { it.reference() !in excluded }
        return batch?.productsLimit?.let { filtered.take(it) } ?: filtered
    }

    /** The configuration of [furniture] with its default theme (its dressing's). */
    private fun defaultConfiguration(furniture: Furniture): Configuration =
        DataLayerManager.configurations.buildConfiguration(furniture, listOf(DataLayerManager.dressingThemes::findDressingTheme), null, true, true)

    /** The current configuration: the selected one, else the only furniture of the displayed project. */
    private fun currentConfiguration(configurator: ConfiguratorController): Configuration? =
        configurator.projectSession.configuration.let { state ->
            state.selectedConfiguration() ?: state.configurations().singleOrNull { !it.isRoom() }
        }

    /** The configuration shown for a current scope, else the default configuration of each furniture. */
    private fun baseConfigurations(configurator: ConfiguratorController, scope: Mode): Flowable<Configuration> =
        if (scope.forCurrent) {
            Flowable.fromIterable(listOfNotNull(currentConfiguration(configurator)))
        } else {
            furnitures(configurator, scope).map { defaultConfiguration(it) }
        }

    /** One configuration per furniture of [scope], as a script flow. */
    fun loadFurnitures(configurator: ConfiguratorController, scope: ScriptScope): Flowable<Configuration> =
        baseConfigurations(configurator, scope).map { it }

    /** The configurations to shoot for [scope]: with [withThemes], each theme of a themed scope. */
    fun loadThemeFurnitures(configurator: ConfiguratorController, scope: ScriptScope, withThemes: Boolean): Flowable<Configuration> {
        val configurations = configurator.loadConfigurations(scope).toFlowable(BackpressureStrategy.BUFFER)
        if (!withThemes || !scope.forThemes) return configurations.map { it }
        return (
            configurations.concatMap { configuration ->
                DataLayerManager.dressingThemes.observeThemes(configuration, ShadeSearch.ShadeSearchOutput.empty())
                    .map { ConfigurationThemeMapper(configuration, 2).apply(it) as Configuration }
            }
        ).map { it }
    }

    /**
     * The configurations of [mode] for this configurator: the default configuration of each
     * furniture, expanded into its accessory or possibility configurations as the mode asks,
     * with the include and exclude lists of the current batch.
     */
    fun ConfiguratorController.loadConfigurations(mode: Mode): Observable<Configuration> {
        val batch = scriptState?.currentBatch
        val accessoriesToInclude = Ref.ObjectRef<List<String>>().apply { element = batch?.accessoriesToInclude.orEmpty() }
        val includeDefaults = Ref.BooleanRef().apply { element = batch?.accessoriesIncludeDefaults ?: true }
        val accessoriesToExclude = Ref.ObjectRef<List<String>>().apply { element = batch?.accessoriesToExclude.orEmpty() }
        val shadesToInclude = Ref.ObjectRef<List<String>>().apply { element = batch?.shadesToInclude.orEmpty() }
        val shadesToExclude = Ref.ObjectRef<List<String>>().apply { element = batch?.shadesToExclude.orEmpty() }
        fun flag(value: Boolean?) = Ref.BooleanRef().apply { element = value ?: false }
        val furnitures = Observable.fromPublisher(furnitures(this, mode))
        return when {
            mode.forPossibilities -> furnitures.concatMap {
                Observable.fromPublisher(
                    FurniturePossibilitiesMapper(
                        flag(batch?.includeAccessoriesPossibilities ?: true), flag(batch?.includeAccessorySimplest),
                        flag(batch?.includeAccessoriesCombinatorics ?: true), flag(batch?.includeShadePossibilities ?: true),
                        flag(batch?.includeShadeCombinatorics ?: true), this@ScreenshotScriptController,
                        accessoriesToInclude, includeDefaults, accessoriesToExclude, shadesToInclude, shadesToExclude,
                    ).apply(it) as org.reactivestreams.Publisher<Configuration>
                )
            }
            mode.forAccessories -> furnitures.concatMap {
                Observable.fromPublisher(
                    FurnitureShadeMapper(
                        flag(batch?.includeShadePossibilities), this@ScreenshotScriptController,
                        accessoriesToInclude, includeDefaults, accessoriesToExclude, shadesToInclude, shadesToExclude,
                    ).apply(it) as org.reactivestreams.Publisher<Configuration>
                )
            }
            mode.forLevel1Accessories -> Observable.fromPublisher(baseConfigurations(this, mode)).concatMap {
                Observable.fromPublisher(
                    ConfigurationMapper(
                        this@ScreenshotScriptController, accessoriesToInclude, includeDefaults,
                        accessoriesToExclude, shadesToInclude, shadesToExclude,
                    ).apply(it) as org.reactivestreams.Publisher<Configuration>
                )
            }
            else -> Observable.fromPublisher(baseConfigurations(this, mode))
        }
    }

    /**
     * Sets the accessory and shade filters of [expander]: accessories in [accessoriesToInclude]
     * only (all when empty), with their defaults when [includeDefaults], none of
     * [accessoriesToExclude]; shades likewise.
     */
    fun applyFilters(
        expander: ConfigurationLoader.ConfigurationExpander,
        accessoriesToInclude: List<String>,
        includeDefaults: Boolean,
        accessoriesToExclude: List<String>,
        shadesToInclude: List<String>,
        shadesToExclude: List<String>,
    ) {
        expander.accessoriesToInclude = accessoriesToInclude
        expander.includeDefaultAccessories = includeDefaults
        expander.accessoriesToExclude = accessoriesToExclude
        expander.shadesToInclude = shadesToInclude
        expander.shadesToExclude = shadesToExclude
    }

    /** [applyFilters] under the name the possibilities generator calls it by. */
    fun updateConfigurations(
        expander: ConfigurationLoader.ConfigurationExpander,
        accessoriesToInclude: List<String>,
        includeDefaults: Boolean,
        accessoriesToExclude: List<String>,
        shadesToInclude: List<String>,
        shadesToExclude: List<String>,
    ) = applyFilters(expander, accessoriesToInclude, includeDefaults, accessoriesToExclude, shadesToInclude, shadesToExclude)

    companion object {
        @JvmField
        val companion: Companion = this

        @JvmField
        val COMPANION: Companion = this

        @JvmStatic
        fun getPendingConfigurations(controller: ScreenshotScriptController): MutableList<Configuration> =
            controller.pendingConfigurations

        @JvmStatic
        fun getConfigurations(controller: ScreenshotScriptController): MutableList<Configuration> =
            controller.configurations

        @JvmStatic
        fun advanceProgress(controller: ScreenshotScriptController) {
            controller.progress++
        }

        @JvmStatic
        fun getProgress(controller: ScreenshotScriptController): Int = controller.progress

        @JvmStatic
        fun setCurrentConfiguration(controller: ScreenshotScriptController, configuration: Configuration?) {
            controller.currentConfiguration = configuration
        }

        @JvmStatic
        fun getExportParameters(controller: ScreenshotScriptController): Any? = controller.scriptSettings

        @JvmStatic
        fun getScriptSettings(controller: ScreenshotScriptController): ScriptSettings? = controller.scriptSettings

        @JvmStatic
        fun getOutputStream(controller: ScreenshotScriptController, name: ExportFileName): FileStream =
            controller.getOutputStream(name)

        @JvmStatic
        fun getReportStream(controller: ScreenshotScriptController): FileStream? = controller.reportStream

        /** Java's form of [requireReportStream] with its defaults: bit 0 of [mask] leaves [name] unset. */
        @JvmStatic
        fun requireReportStream(controller: ScreenshotScriptController, name: String?, mask: Int, unused: Any?): FileStream =
            controller.requireReportStream(if (mask and 1 != 0) null else name)

        /** Java's form of [ScreenshotScriptController.logError]: bits 1 and 2 of [mask] leave the flags unset. */
        @JvmStatic
        fun logError(controller: ScreenshotScriptController, error: Throwable, fatal: Boolean, silent: Boolean, mask: Int, unused: Any?) =
            controller.logError(error, fatal && mask and 2 == 0, silent && mask and 4 == 0)

        @JvmStatic
        fun onError(controller: ScreenshotScriptController, error: Throwable, fatal: Boolean, silent: Boolean, mask: Int, unused: Any?) =
            logError(controller, error, fatal, silent, mask, unused)

        @JvmStatic
        @JvmName("access\$endScript")
        fun endScriptOf(controller: ScreenshotScriptController, configurator: ConfiguratorController) =
            controller.endScript(configurator)

        @JvmStatic
        @JvmName("access\$failScript")
        fun failScriptOf(controller: ScreenshotScriptController, configurator: ConfiguratorController) =
            controller.failScript(configurator)

        @JvmStatic
        @JvmName("access\$reportError")
        fun reportErrorOf(controller: ScreenshotScriptController, configurator: ConfiguratorController, error: Throwable) =
            controller.reportError(configurator, error)
    }

    /** The files of the script results directory. */
    object ScriptFiles {
        @JvmStatic
        fun getResultsPath(companion: Companion, name: String): String =
            Model.files().fileFor(DirectoryType.SCRIPT_RESULTS, name)

        /** Adds "[message] <date>" to [lines]; returns the time it logged. */
        @JvmStatic
        fun log(lines: MutableList<String>, message: String): Long {
            val now = System.currentTimeMillis()
            lines += "$message ${Date(now)}"
            println("StudioScripts : $message ${Date(now)}")
            return now
        }

        @JvmStatic
        fun appendFurniture(companion: Companion, html: StringBuilder, furniture: Furnitures.FurnitureEntry) {
            html.append("<p>").append(furniture.id).append(" - ").append(furniture.reference)
                .append(" - ").append(furniture.name).append("</p>\n")
        }

        @JvmStatic
        fun appendTheme(companion: Companion, html: StringBuilder, theme: Furnitures.ThemeEntry) {
            html.append("<p>").append(theme.id).append(" - ").append(theme.name).append("</p>\n")
        }
    }
}

/** Shoots the configurations collected by a screenshot script, one after the other. */
fun ConfiguratorController.runScreenshots(runner: ScreenshotScriptController) = runner.failScript(this)
