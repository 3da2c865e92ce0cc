package util;

/** Float and vector comparisons of the camera and loader code. */
public final class MathUtils {

    private MathUtils() {
    }

    /** Whether the vector has a length (is not the zero vector). */
    public static boolean isPositive(com.badlogic.gdx.math.Vector3 v) {
        return v.len2() > 0f;
    }

    /** Whether the vector has no length (is the zero vector). */
    public static boolean isNotPositive(com.badlogic.gdx.math.Vector3 v) {
        return !isPositive(v);
    }

    /** Whether every component is a finite number. */
    public static boolean isValid(com.badlogic.gdx.math.Vector3 v) {
        return !Float.isNaN(v.x) && !Float.isNaN(v.y) && !Float.isNaN(v.z)
            && !Float.isInfinite(v.x) && !Float.isInfinite(v.y) && !Float.isInfinite(v.z);
    }

    /** Whether the size is flat along some axis (a zero component). */
    public static boolean isDegenerate(com.badlogic.gdx.math.Vector3 v) {
        return v.x == 0f || v.y == 0f || v.z == 0f;
    }

    /** Whether a and b differ by at most epsilon. */
    public static boolean epsilonEquals(float a, float b, float epsilon) {
        return com.badlogic.gdx.math.MathUtils.isEqual(a, b, epsilon);
    }
}
