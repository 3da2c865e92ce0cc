/*
 * Abstract ShaderFilter whose canRender rejects every shader and mask, leaving bind to subclasses.
 */
package app.shader.filters;

import com.talrerel.osmose.visualization.ralrivik.render.shader.innerLibGDX.InnerBaseShader;

/**
 * Filter rejecting everything.
 */

public abstract class RejectingFilter implements ShaderFilter {

    @Override
    public boolean canRender(InnerBaseShader shader, int combinedAttributesMask) {
        return false;
    }

}
