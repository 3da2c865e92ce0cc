/*
 * Adds a single line segment between two points as a GL_LINES part with a diffuse colour material,
 * inside a new node that takes the line's id.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import primitives.DimensionLabelData;
import primitives.LineData;
import materials.AttributeSet;

@SuppressWarnings("unused")
public final class LineBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData data, ModelBuilder mb) {
        LineData line = (LineData)data;
        mb.node().id = line.id;
        // The node id may stay null, but the part falls back to internal_line so it always has a
        // name.
        MeshPartBuilder pb = mb.part(line.id == null ? "internal_line" : line.id, GL20.GL_LINES, VertexAttributes.Usage.Position | VertexAttributes.Usage.ColorUnpacked | VertexAttributes.Usage.Normal,
                new AttributeSet(ColorAttribute.createDiffuse(line.color.red, line.color.green, line.color.blue, line.color.alpha)));
        pb.line(line.from.x, line.from.y, line.from.z, line.to.x, line.to.y, line.to.z);
    }

}
