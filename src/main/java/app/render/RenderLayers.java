/*
 * Holds render layers together with their texture holder, a shader set, the pass config's bindings
 * and handlers, and copies of three shader matrices; dispose releases the layers and then the
 * texture holder.
 */
package app.render;

import com.badlogic.gdx.math.Matrix4;

import collections.Array2;
import naming.ResourceKey;
import passes.PassConfig;
import rendering.Layer;
import holders.TextureHolder;
import shading.RenderBindings;
import shading.RenderResource;
import shading.ShaderSet;
import app.graphics.TextureAsset;

public class RenderLayers implements RenderResource {
    public final Array2<Layer> layers = new Array2<>(16);
    public final TextureHolder renderer;
    public final ShaderSet shaders;
    public final Array2<RenderBindings.Binding> bindings;
    public final Array2<RenderBindings.Handler> handlers;
    public final Array2<Matrix4> matrices = new Array2<>(3);

    public RenderLayers(ResourceKey name, Array2<Layer> layers, TextureAsset renderer, PassConfig passes) {
        // Layers are added to this object's own array, so later changes to the passed array don't
        // reach it.
        for (Layer l : layers) {
            this.layers.add(l);
        }
        String layerName = name.name;
        // The asset has to be a TextureHolder, or this cast throws ClassCastException.
        this.renderer = (TextureHolder) renderer;
        shaders = new ShaderSet(passes.shaderData);
        // This needs at least three shader entries. Each matrix is copied into a new Matrix4, so
        // changes here don't touch the shader data.
        for (int i = 0; i < 3; i++) {
            matrices.add(new Matrix4(shaders.entries[i].matrix));
        }
        // Bindings and handlers are the pass config's own arrays, shared rather than copied.
        this.bindings = passes.bindings;
        this.handlers = passes.handlers;
    }

    public Layer getLayer(int i) {
        return layers.get(i);
    }

    @Override
    public void dispose() {
        for (Layer l : layers) {
            l.dispose();
        }
        renderer.dispose();
    }
}
