package app.resources

import com.badlogic.gdx.math.Vector3

/**
 * Placement shared by every configured structure scene; null until first read from the app.
 */
object ModelDefaults {
    var markerPosition: Vector3? = null
}
