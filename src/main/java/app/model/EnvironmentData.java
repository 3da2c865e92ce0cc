package app.model;

import app.texture.CubeMap;
import app.texture.TextureRef;
import collections.Array2;

/**
 * A parsed environment file: its three cube maps (the sky, and the diffuse and specular light it
 * gives) and the lookup texture that goes with them.
 */
public class EnvironmentData {
    public final Array2<CubeMap> cubeMaps = new Array2<>(3);
    public TextureRef texture;
}
