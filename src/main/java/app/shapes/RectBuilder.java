/*
 * Builds a flat quad from four given corners and one shared normal, as a triangle part in a new
 * node, with both node and part named by the rect's id. Its material always blends by source alpha
 * and turns depth testing on or off from the data. It takes its colour either from a diffuse
 * attribute or from four per-corner colours.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.DepthTestAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import primitives.DimensionLabelData;
import primitives.RectData;
import materials.AttributeSet;

@SuppressWarnings({"unused", "DuplicatedCode"})
public final class RectBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData data, ModelBuilder mb) {
        RectData rectData = (RectData) data;
        AttributeSet attributes = new AttributeSet(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA));
        // GL_LEQUAL lets the quad pass on a surface of equal depth; a depth function of 0 disables
        // the test, so the quad is drawn regardless of depth already written.
        if(rectData.depthTest)
            attributes.set(new DepthTestAttribute(GL20.GL_LEQUAL));
        else
            attributes.set(new DepthTestAttribute(0));
        // With vertex colours the diffuse attribute is left out, so only the per-corner colours
        // set the quad's colour.
        if(!rectData.useVertexColors) attributes.set(ColorAttribute.createDiffuse(rectData.color.red, rectData.color.green, rectData.color.blue, rectData.color.alpha));
        mb.node().id = rectData.id;
        MeshPartBuilder pb = mb.part(rectData.id, GL20.GL_TRIANGLES, VertexAttributes.Usage.Position | VertexAttributes.Usage.ColorUnpacked | VertexAttributes.Usage.Normal,
                attributes);
        MeshPartBuilder.VertexInfo[] vis = new MeshPartBuilder.VertexInfo[4];
        // corners, and vertexColors when used, must hold at least four entries; their order passes
        // to rect unchanged and so sets the winding.
        for(int i = 0; i < 4; i++) {
            vis[i] = new MeshPartBuilder.VertexInfo();
            vis[i].setPos(rectData.corners[i].x, rectData.corners[i].y, rectData.corners[i].z);
            vis[i].setNor(rectData.normal.x, rectData.normal.y, rectData.normal.z);
            if(rectData.useVertexColors) vis[i].setCol(rectData.vertexColors[i].red, rectData.vertexColors[i].green, rectData.vertexColors[i].blue, rectData.vertexColors[i].alpha);
        }
        pb.rect(vis[0], vis[1], vis[2], vis[3]);
    }

}
