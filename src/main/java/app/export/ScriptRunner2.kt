package app.export

import app.command.CommandFactory
import app.command2.ScreenshotSizeCommand
import app.camera.Location
import app.configurator3.AppImplementation.ConfigNumber
import app.configurator3.ConfiguratorApp
import app.math.Offset
import app.json.ConfigParser

/**
 * Contains the batches loaded from the screenshot script.
 *
 * The batches are used in a sequential order: it first goes through the first [BatchConfig]
 * (resolution, camera positions, screenshot naming, products to include/exclude, etc…), then it
 * takes the next [BatchConfig] from [batches] and starts over.
 */
class ScriptRunner2(source: String) {
    val batches = mutableListOf<BatchConfig>()

    val script: String

    val keepOutputBetweenRuns: Boolean

    var currentBatch: BatchConfig
        private set

    init {
        val json = ConfigParser.parse(source)
        // Throws when "script" is missing.
        script = json.getStringOrNull("script")!!
        // Only "true", in any case, enables it. Any other string, or no value, gives false.
        keepOutputBetweenRuns = json["keep_output_between_runs"]?.string?.toBoolean() ?: false
        // Every batch is parsed up front, so a duplicate camera key in any batch fails
        // construction.
        val jsonBatches = json.firstChild("batches").array
        for (i in jsonBatches.indices) {
            batches.add(BatchConfig(jsonBatches[i]))
        }
        // The first batch is removed from batches at once, so batches only holds batches not yet
        // started. A script with no batches throws here.
        currentBatch = advanceBatch()
    }

    /**
     * @return `null` if the current batch has no camera positions.
     */
    fun cameraKeys() =
        currentBatch.cameraPositions.takeIf { it.isNotEmpty() }?.map { it.namingKey }

    /**
     * Past the end of the list, for example when there are no positions, the current configurator
     * camera is used with a null key.
     */
    fun currentCamera() =
        if (currentBatch.currentIndex < currentBatch.cameraPositions.size) {
            currentBatch.cameraPositions[currentBatch.currentIndex]
        } else {
            // The configurator's screenshot camera: the view angles of the settings, stored like a
            // script position (vertical angle negated, no distance nor offset).
            val model = ConfiguratorApp.configuration()
            val location = Location(
                -1L,
                -1L,
                model.number(ConfigNumber.SCREENSHOTATOR_VIEW_ANGLE_HORIZONTAL).toFloat(),
                -model.number(ConfigNumber.SCREENSHOTATOR_VIEW_ANGLE_VERTICAL).toFloat(),
                0f,
                Offset(0f, 0f, 0f),
            )
            CameraPosition(null, location, null, null)
        }

    fun hasNextCamera() = currentBatch.currentIndex + 1 < currentBatch.cameraPositions.size

    /**
     * Work remains while the current batch can still take products, or while any batches are left.
     */
    fun hasMoreWork() = currentBatch.allowsAnyProduct() || batches.isNotEmpty()

    /**
     * Takes the next [BatchConfig] from [batches] and queues a screenshot size command when it
     * sets a resolution.
     *
     * @return The new [currentBatch]
     */
    fun advanceBatch(): BatchConfig {
        // Requires at least one remaining batch. On an empty list, removeAt throws.
        currentBatch = batches.removeAt(0)
        // A batch without a resolution queues no size command.
        currentBatch.resolution?.let { resolution ->
            val command = ScreenshotSizeCommand(CommandFactory.instance.context).apply {
                width = resolution.x
                height = resolution.y
            }
            val queue = CommandFactory.instance.queue
            queue.push(command)
        }
        return currentBatch
    }

    /**
     * After the last camera the index wraps to 0. With no positions it stays at 0.
     */
    fun advanceCamera() {
        val batch = currentBatch
        if (hasNextCamera()) {
            batch.currentIndex++
        } else {
            batch.currentIndex = 0
        }
    }
}
