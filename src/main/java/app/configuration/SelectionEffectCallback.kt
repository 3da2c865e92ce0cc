package app.configuration

import app.command.Commands
import com.badlogic.gdx.Gdx

/** Finish callback of the advanced selection effect switch: logs that it took effect. */
object SelectionEffectCallback : Commands.FinishListener {
    override fun onFinish() {
        Gdx.app?.log("Configurator", "selection effect applied")
    }
}
