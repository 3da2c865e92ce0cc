package modelparts;

import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.math.Matrix4;

import primitives.DimensionLabelData;

/**
 * One mesh of a parsed model: its vertices and triangle indices, laid out as the attributes say,
 * placed by its transform and drawn with the material of the given id.
 */
public class ModelPart implements DimensionLabelData {
    public final String id;
    public final VertexAttribute[] attributes;
    public final float[] vertices;
    public final short[] indices;
    public final String materialId;
    public final Matrix4 transform = new Matrix4();

    public ModelPart(String id, VertexAttribute[] attributes, float[] vertices, short[] indices, String materialId) {
        this.id = id;
        this.attributes = attributes;
        this.vertices = vertices;
        this.indices = indices;
        this.materialId = materialId;
    }
}
