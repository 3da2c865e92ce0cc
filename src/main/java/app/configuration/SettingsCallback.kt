package app.configuration

import app.command.Commands
import app.configurator3.AppImplementation
import com.badlogic.gdx.Gdx

/**
 * Finish callback of the engine settings the controller sends: kind 0 the quality settings (post
 * filter), kind 1 the engine defaults of a forced reset. Logs that they took effect.
 */
class SettingsCallback(private val configuration: AppImplementation, private val kind: Int) : Commands.FinishListener {
    override fun onFinish() {
        val what = if (kind == 0) "quality settings" else "engine defaults"
        Gdx.app?.log("Configurator", "$what applied (${configuration.defaultMode3d()})")
    }
}
