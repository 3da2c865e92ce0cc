package geometry;

import com.badlogic.gdx.math.Matrix4;

/** A 4x4 matrix of the 3D view (such as its view or projection matrix). */
public class Matrix extends Matrix4 {
}
