package app.commands

import app.command.Command
import app.engine.VisualizationEngine
import assets.AssetRegistry
import com.badlogic.gdx.graphics.Color

/** Paints the scene's background with a vertical gradient from [top] to [bottom]. */
class BackgroundColorCommand(context: VisualizationEngine) : Command(context) {
    @JvmField
    val top = Color()

    @JvmField
    val bottom = Color()

    init {
        description = "CmdBackgroundColor"
    }

    override fun run() {
        val background = AssetRegistry.get().background
        background.topColor.set(top)
        background.bottomColor.set(bottom)
    }

    override fun cancel() = Unit
}
