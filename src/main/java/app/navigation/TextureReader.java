/*
 * Builds a libGDX cube map from six face files named in CubeMapOptions, resolving each name
 * through the asset manager's resolver, applies the options' filters and wraps, and wraps it in a
 * CubeTexture.
 */
package app.navigation;

import com.badlogic.gdx.graphics.Cubemap;

import app.context.AssetContext;
import app.graphics.TextureAsset;
import app.io.ResolverAdapter;
import app.load.LoadRequest;
import app.options.TextureOptions;
import app.texture.CubeMap;

/** Reads a cube map from the files of its six faces, with the sampler settings of its options. */
public class TextureReader {
    public final ResolverAdapter resolver;

    public TextureReader(ResolverAdapter resolver) {
        this.resolver = resolver;
    }

    public TextureAsset read(LoadRequest request, AssetContext context) {
        TextureOptions.CubeMapOptions options = (TextureOptions.CubeMapOptions) request.options;
        // Faces are passed in the order the libGDX Cubemap constructor expects: +X, -X, +Y, -Y,
        // +Z, -Z.
        Cubemap cubemap = new Cubemap(
                resolver.resolve(options.faces.get(CubeMap.Side.X_POSITIF)),
                resolver.resolve(options.faces.get(CubeMap.Side.X_NEGATIF)),
                resolver.resolve(options.faces.get(CubeMap.Side.Y_POSITIF)),
                resolver.resolve(options.faces.get(CubeMap.Side.Y_NEGATIF)),
                resolver.resolve(options.faces.get(CubeMap.Side.Z_POSITIF)),
                resolver.resolve(options.faces.get(CubeMap.Side.Z_NEGATIF)));
        // Sampler settings default to linear filtering and clamp-to-edge unless the options change
        // them.
        cubemap.setFilter(options.minFilter, options.magFilter);
        cubemap.setWrap(options.wrapU, options.wrapV);
        return new TextureAsset.CubeTexture(cubemap);
    }
}
