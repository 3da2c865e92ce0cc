package app.shader.filters;

import com.badlogic.gdx.graphics.g3d.Attributes;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.talrerel.osmose.visualization.ralrivik.render.shader.innerLibGDX.InnerBaseShader;

/**
 * Accept renderables whose combined attributes mask contains the required mask.
 */

public class MaskedShaderFilter implements RenderableFilter {
    public final String name;
    public final long requiredMask;

    public MaskedShaderFilter(String name) {
        this.name = name;
        // A required mask of 0 accepts every renderable, including a null one.
        this.requiredMask = 0;
    }

    public MaskedShaderFilter(String name, long mask) {
        this.name = name;
        this.requiredMask = mask;
    }

    /**
     * @param shader the tested shader.
     * @param part current shader part.
     * @param renderable base of all variables used to render objects.
     * @return true if the shader can be used.
     */
    @Override
    public boolean canRenderWith(InnerBaseShader shader, int part, Renderable renderable) {
        // A missing renderable, material or environment contributes mask 0.
        long materialMask = 0, environmentMask = 0;

        if (renderable == null || renderable.material == null) {
        } else {
            materialMask = renderable.material.getMask();
        }

        if (renderable == null || renderable.environment == null) {
        } else {
            environmentMask = renderable.environment.getMask();
        }
        // Accepted when material and environment together cover every required bit. Required 0b110
        // with material 0b010 and environment 0b100 passes.
        return ((materialMask & 0) == 0 && (environmentMask & 0) == 0)
            && ((environmentMask | materialMask) & requiredMask) == requiredMask;
    }
}
