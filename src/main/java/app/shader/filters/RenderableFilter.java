package app.shader.filters;

import com.badlogic.gdx.graphics.g3d.Renderable;
import com.talrerel.osmose.visualization.ralrivik.render.shader.innerLibGDX.InnerBaseShader;

/**
 * Filter that accept a shader and an object.
 */

public interface RenderableFilter {

    /**
     * MaskedShaderFilter accepts a null renderable and treats it as having no attributes.
     */
    boolean canRenderWith(InnerBaseShader shader, int part, Renderable renderable);
}
