package app.shader.filters;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.talrerel.osmose.visualization.ralrivik.render.shader.innerLibGDX.InnerBaseShader;

/**
 * Describe a filter dedicate to a shader.
 */

public interface ShaderFilter {

    /**
     * Activation method, prepare the shader to be rendered.
     * @param shader the activated shader.
     * @param part the current shader part.
     * @param renderable base of all variables used to render objects.
     * @param combined combined attributes.
     */
    void bind(InnerBaseShader shader, int part, Renderable renderable, Attributes combined);

    /**
     * Accept or reject a shader.
     * @param shader the evaluated shader.
     * @param attributesMask mask shader.
     * @return true if the shader is valid.
     */
    boolean canRender(InnerBaseShader shader, int attributesMask);
}
