package app.configuration

import app.command.Commands
import com.badlogic.gdx.Gdx

/** Finish callback of a part shown or hidden in the scene: logs that the scene is refreshed. */
object PartVisibilityCallback : Commands.FinishListener {
    override fun onFinish() {
        Gdx.app?.log("Configurator", "part visibility refreshed")
    }
}
