/*
 * Turns an arrow description into one triangle mesh part of a ModelBuilder model: a new node and
 * its part both take the arrow's id, the part gets a diffuse colour material, and libGDX's
 * ArrowShapeBuilder fills it with a shaft and cap running from the start point to the end point.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.graphics.g3d.utils.shapebuilders.ArrowShapeBuilder;
import primitives.ArrowData;
import primitives.DimensionLabelData;
import materials.AttributeSet;

@SuppressWarnings({"unused", "DuplicatedCode"})
public final class ArrowBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData data, ModelBuilder mb) {
        ArrowData arrow = (ArrowData)data;
        mb.node().id = arrow.id;

        MeshPartBuilder pb = mb.part(arrow.id, GL20.GL_TRIANGLES, VertexAttributes.Usage.Position | VertexAttributes.Usage.ColorUnpacked | VertexAttributes.Usage.Normal, new AttributeSet(ColorAttribute.createDiffuse(arrow.color.red, arrow.color.green, arrow.color.blue, arrow.color.alpha)));

        // Cap length, stem thickness and division count pass straight through to the library, with
        // no range check here.
        ArrowShapeBuilder.build(pb, arrow.from.x, arrow.from.y, arrow.from.z, arrow.to.x, arrow.to.y, arrow.to.z, arrow.capLength, arrow.stemThickness, arrow.divisions);
    }

}
