/*
 * Pairs a position vector with a rotation quaternion; set copies another transform's values into
 * the objects this one already holds instead of replacing them.
 */
package app.scene;

import app.util.ObjectUtils;
import java.io.Serializable;

public class Transform implements Serializable {
    public Vector32 position;
    public Quaternion2 rotation;

    public Transform(Vector32 vector32, Quaternion2 quaternion2) {
        this.position = vector32;
        this.rotation = quaternion2;
    }

    /**
     * Copying component by component means holders of this transform's Vector32 and Quaternion2
     * see the new values, and the source's objects are never shared. Both transforms need non-null
     * position and rotation, or a NullPointerException is thrown partway through.
     */
    public final void set(Transform transform) {
        Vector32 position = this.position;
        Vector32 otherPosition = transform.position;
        float x = otherPosition.x;
        float y = otherPosition.y;
        float z = otherPosition.z;
        position.x = x;
        position.y = y;
        position.z = z;
        Quaternion2 rotation = this.rotation;
        Quaternion2 otherRotation = transform.rotation;
        float rx = otherRotation.x;
        float ry = otherRotation.y;
        float rz = otherRotation.z;
        float rw = otherRotation.w;
        rotation.x = rx;
        rotation.y = ry;
        rotation.z = rz;
        rotation.w = rw;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact class Transform, then compares position before rotation and stops at
        // the first mismatch.
        if (obj == null || obj.getClass() != Transform.class) {
            return false;
        }
        Transform other = (Transform) obj;
        if (!ObjectUtils.equalsNullSafe(this.position, other.position)) {
            return false;
        }
        return ObjectUtils.equalsNullSafe(this.rotation, other.rotation);
    }

    @Override
    public int hashCode() {
        // Folds position and then rotation into 0, matching the fields equals compares.
        return ObjectUtils.combineHash(ObjectUtils.combineHash(0, this.position), this.rotation);
    }
}
