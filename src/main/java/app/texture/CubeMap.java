package app.texture;

import java.util.EnumMap;

/** The six face images of a cube map (an environment's reflections), by side. */
public class CubeMap {

    public enum Side {
        X_POSITIF,
        X_NEGATIF,
        Y_POSITIF,
        Y_NEGATIF,
        Z_POSITIF,
        Z_NEGATIF
    }

    public final EnumMap<Side, String> paths = new EnumMap<>(Side.class);

    public String getPath(Side side) {
        return paths.get(side);
    }
}
