/*
 * Holds the default marker position, center and axis positions; reading a field before it is
 * assigned throws UninitializedPropertyAccessException.
 */
package app.configuration2

import com.badlogic.gdx.math.Vector3
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D

object MarkerDefaults {
    lateinit var markerPosition: Vector3
    lateinit var markerCenter: Model3D.MarkerCenter
    lateinit var xAxisPosition: Model3D.AxisPosition
    lateinit var yAxisPosition: Model3D.AxisPosition
    lateinit var zAxisPosition: Model3D.AxisPosition

}
