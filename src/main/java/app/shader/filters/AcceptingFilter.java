/*
 * Abstract ShaderFilter whose canRender accepts every shader and mask, leaving bind to subclasses.
 */
package app.shader.filters;

import com.talrerel.osmose.visualization.ralrivik.render.shader.innerLibGDX.InnerBaseShader;

/**
 * Filter accepting everything.
 */

public abstract class AcceptingFilter implements ShaderFilter {

    @Override
    public boolean canRender(InnerBaseShader shader, int combinedAttributesMask) {
        return true;
    }

}
