package util;

/** Float comparisons of the camera code. */
public final class MathUtils {

    private MathUtils() {
    }

    /** Whether a and b differ by at most epsilon. */
    public static boolean epsilonEquals(float a, float b, float epsilon) {
        return com.badlogic.gdx.math.MathUtils.isEqual(a, b, epsilon);
    }
}
