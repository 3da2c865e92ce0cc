/*
 * Draws an elliptical outline or arc as a GL_LINES part in a new node with no id. It is coloured
 * by a diffuse material and shaped by libGDX's EllipseShapeBuilder from the data's size, centre,
 * normal, division count and angle range.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.EllipseShapeBuilder;
import primitives.DimensionLabelData;
import primitives.EllipseData;
import materials.AttributeSet;

@SuppressWarnings({"unused", "DuplicatedCode"})
public final class EllipseBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData dimLabelData, ModelBuilder mb) {
        EllipseData data = (EllipseData)dimLabelData;
        mb.node().id = null;
        MeshPartBuilder pb = mb.part("internal_ellipse", GL20.GL_LINES, VertexAttributes.Usage.Position | VertexAttributes.Usage.ColorUnpacked | VertexAttributes.Usage.Normal, new AttributeSet(ColorAttribute.createDiffuse(data.color.red, data.color.green, data.color.blue, data.color.alpha)));
        // Passing the outer width and height again as the inner size leaves no filled band, so
        // only the edge is traced; angles.x and angles.y are the start and end angles of the
        // sweep.
        EllipseShapeBuilder.build(
                pb, data.size.x, data.size.y, data.size.x, data.size.y,
                data.divisions,
                data.center.x, data.center.y, data.center.z,
                data.normal.x, data.normal.y, data.normal.z,
                data.angles.x, data.angles.y);
    }

}
