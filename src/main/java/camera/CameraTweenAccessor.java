/*
 * Lets the tween engine animate a TrackballController through numbered tween types. These are 1
 * orbit angle around the pivot, 2 eye height, 3 eye position, 4 pivot, 5 up, 6 orbit angle around
 * the static target and 7 distance to the pivot. getValues reads the current transform and reports
 * how many floats it wrote. setValues writes the new values back, then re-aims the camera at the
 * pivot for every type. Type 6 uses the shared static target and does nothing while it is null.
 */
package camera;

import aurelienribon.tweenengine.TweenAccessor;
import geometry.Angles;
import geometry.VectorLike;
import vecmath.Vector32;

public class CameraTweenAccessor implements TweenAccessor<TrackballController> {
    public static Vector32 target;

    /**
     * Maps the spherical theta to (450 − θ°) mod 360: θ 90° gives 0, θ 0° gives 90.
     */
    public static float angleOf(Vector32 position) {
        return (float) (360 + 90 - Math.toDegrees(new Angles(position).theta)) % 360f;
    }

    /**
     * Keeps omega's radius and other angle about center and sets theta to 90 − angle, the inverse
     * of angleOf. It mutates omega and returns it.
     */
    public static Vector32 rotateAround(float angle, Vector32 omega, Vector32 center) {
        Vector32 X = new Vector32(omega);
        X.sub(center);
        Angles angles = new Angles(X.x, X.y, X.z);
        angles.theta = Math.toRadians(90-angle);
        omega.set(angles.toCartesian());
        omega.add(center);
        return omega;
    }

    @Override
    public int getValues(final TrackballController TrackballController, final int tweenType, final float[] returnValues) {
        // The engine reads the returned count: 1 or 3 for known types, -1 for unknown ones and 0
        // for type 6 without a target.
        int returnValue = 0;

        Vector32 position = new Vector32(0);
        Vector32 center = TrackballController.pivot;
        Vector32 up = new Vector32(0);
        TrackballController.readTransform(position, new Vector32(0), up);

        switch (tweenType) {
        case 1: // angle around the pivot
            Vector32 od = new Vector32(position);
            od.sub(TrackballController.pivot);
            returnValues[0] = angleOf(od);
            returnValue = 1;
            break;
        case 2: // height
            returnValues[0] = position.y;
            returnValue = 1;
            break;
        case 3: // eye
            returnValues[0] = position.x;
            returnValues[1] = position.y;
            returnValues[2] = position.z;
            returnValue = 3;
            break;
        case 4: // center
            returnValues[0] = center.x;
            returnValues[1] = center.y;
            returnValues[2] = center.z;
            returnValue = 3;
            break;
        case 5: // up
            returnValues[0] = up.x;
            returnValues[1] = up.y;
            returnValues[2] = up.z;
            returnValue = 3;
            break;
        case 6: // angle around the target
            if (target!=null) {
                Vector32 tod = new Vector32(position);
                tod.sub(target);
                returnValues[0] = angleOf(tod);
                returnValue = 1;
            }
            break;
        case 7: // zoom
            // The zoom value is the straight-line distance from the pivot to the eye.
            returnValues[0] = (float) Math.sqrt(((VectorLike) center).distanceSquared((VectorLike) position));
            returnValue = 1;
            break;
        default:
            returnValue = -1;
            break;
        }
        return returnValue;
    }

    @Override
    public void setValues(final TrackballController TrackballController, final int tweenType, final float[] newValues) {
        Vector32 position = new Vector32(0);
        Vector32 rotation = new Vector32(0);
        Vector32 up = new Vector32(0);
        Vector32 center = TrackballController.pivot;
        TrackballController.readTransform(position, rotation, up);

        switch (tweenType) {
        case 1:
            Vector32 od = position;
            rotateAround(newValues[0], od, TrackballController.pivot);
            od.set(od);
            TrackballController.applyTransform(od, rotation, up);
            break;
        case 3:
            position.setComponents(newValues[0], newValues[1], newValues[2]);
            TrackballController.applyTransform(position, rotation, up);
            break;
        case 2:
            position.y = newValues[0];
            TrackballController.applyTransform(position, rotation, up);
            break;
        case 4:
            // Only replaces the pivot; the re-aiming step below turns the camera toward it.
            TrackballController.pivot = new Vector32(newValues[0], newValues[1], newValues[2]);
            break;
        case 5:
            up.set(new Vector32(newValues[0], newValues[1], newValues[2]));
            TrackballController.applyTransform(position, rotation, up);
            break;
        case 7:
            // Places the eye at pivot minus view direction × value, so it slides along the current
            // line of sight.
            Vector32 eye = new Vector32(center);
            Vector32 normal = new Vector32(rotation);
            normal.scale(-1);
            eye.add((Vector32) normal.mul(newValues[0]));
            position.set(eye);
            TrackballController.applyTransform(position, rotation, up);
            break;
        case 6:
            if (target!=null) {
                rotateAround(newValues[0], position, target);
                position.set(position);
                TrackballController.applyTransform(position, rotation, up);
            }
            break;
        default:
            break;
        }

        // Homogenise the up vector
        center = TrackballController.pivot;
        Vector32 od = new Vector32(center);
        od.sub(new Vector32(position));
        Vector32 normal = new Vector32(Vector32.Y);
        normal.cross(new Vector32(od));
        normal.normalize();
        Vector32 right = new Vector32(od);
        Vector32 unitNormal = new Vector32(normal);
        unitNormal.normalize();
        right.cross(unitNormal);
        TrackballController.applyTransform(null, od, right);
    }
}
