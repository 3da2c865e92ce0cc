/*
 * Reserves an empty triangle mesh sized for a given vertex and triangle count and adds it to a new
 * node. Its material has a diffuse colour, source-alpha blending and back-face culling. The vertex
 * layout follows the bits set in the data's components mask, and both buffers start filled with
 * zeros.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import primitives.DimensionLabelData;
import primitives.MeshData;
import primitives.RawMeshData;
import materials.AttributeSet;

@SuppressWarnings("unused")
public final class EmptyMeshBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData data, ModelBuilder mb) {
        MeshData mesh = (MeshData) data;


        AttributeSet attributes = new AttributeSet(
                ColorAttribute.createDiffuse(mesh.color.red, mesh.color.green, mesh.color.blue, mesh.color.alpha),
                new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA),
                IntAttribute.createCullFace(GL20.GL_BACK)
        );

        // Only the position, normal and texture-coordinate bits are read; each set bit adds the
        // matching libGDX usage flag.
        int usage = 0;
        if((mesh.components & RawMeshData.VertexComponents.COMPONENT_POSITION.value) != 0L) usage |= VertexAttributes.Usage.Position;
        if((mesh.components & RawMeshData.VertexComponents.COMPONENT_NORMAL.value) != 0L) usage |= VertexAttributes.Usage.Normal;
        if((mesh.components & RawMeshData.VertexComponents.COMPONENT_TEXTURECOORD.value) != 0L) usage |= VertexAttributes.Usage.TextureCoordinates;

        VertexAttributes attr = MeshBuilder.createAttributes(usage);
        // Floats per vertex come from the layout's byte size; for example, position plus normal is
        // 24 bytes or 6 floats, so 100 vertices need 600 floats and 40 triangles need 120 indices.
        int size = attr.vertexSize / Float.BYTES;
        final int floatCount = mesh.vertexCount * size;
        final int indexCount = mesh.triangleCount * 3;
        // The mesh is created non-static, so its buffers are set up for later updates.
        Mesh m = new Mesh(false, floatCount, indexCount, attr);
        short[] indices = new short[indexCount];
        float[] vertices = new float[floatCount];
        m.setIndices(indices);
        m.setVertices(vertices);
        mb.node();
        mb.part("id", m, GL20.GL_TRIANGLES, attributes);
    }
}
