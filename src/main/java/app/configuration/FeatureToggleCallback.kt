package app.configuration

import com.badlogic.gdx.Gdx

/** Logs that a feature switch of the display settings took effect: kind 0 damping, 1 POI hiding. */
object FeatureToggleCallback : (Int) -> Unit {
    override fun invoke(kind: Int) {
        Gdx.app?.log("Configurator", (if (kind == 0) "damping" else "POI hiding") + " applied")
    }
}
