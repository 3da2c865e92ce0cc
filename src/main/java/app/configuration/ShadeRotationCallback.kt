package app.configuration

import app.command.Commands
import com.badlogic.gdx.Gdx

/** Finish callback of a shade texture rotation: logs that the scene shows the new rotation. */
object ShadeRotationCallback : Commands.FinishListener {
    override fun onFinish() {
        Gdx.app?.log("Configurator", "shade rotation applied")
    }
}
