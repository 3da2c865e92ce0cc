package app.lines

import math2d.Vector22

/** The lines drawn on a capture, kept as text: their points (two a line) as "x,y" separated by ";". */
object LineUtils {
    @JvmStatic
    fun toText(points: List<Vector22>): String = points.joinToString(";") { "${it.x},${it.y}" }
}
