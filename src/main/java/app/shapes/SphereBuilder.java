/*
 * Builds a coloured sphere or ellipsoid, or a section of one, as a triangle part in a new node
 * with no id, using libGDX's SphereShapeBuilder.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.SphereShapeBuilder;
import primitives.DimensionLabelData;
import primitives.SphereData;
import materials.AttributeSet;

@SuppressWarnings({"unused", "DuplicatedCode"})
public final class SphereBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData d, ModelBuilder mb) {
        SphereData data = (SphereData) d;
        mb.node().id = null;

        MeshPartBuilder pb = mb.part("internal_sphere", GL20.GL_TRIANGLES, VertexAttributes.Usage.Position | VertexAttributes.Usage.ColorUnpacked | VertexAttributes.Usage.Normal, new AttributeSet(ColorAttribute.createDiffuse(data.color.red, data.color.green, data.color.blue, data.color.alpha)));
        // size gives width, height and depth, divisionsU and divisionsV give the segment counts,
        // and the x and y of angleU and angleV give the start and end of each sweep.
        SphereShapeBuilder.build(pb, data.size.x, data.size.y, data.size.z,
                data.divisionsU,
                data.divisionsV,
                data.angleU.x, data.angleU.y,
                data.angleV.x, data.angleV.y);
    }

}
