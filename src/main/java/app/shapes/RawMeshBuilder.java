/*
 * Wraps caller-supplied vertex and index arrays in a static triangle mesh and adds it as a part
 * named id. Its material has a diffuse colour and source-alpha blending. The vertex layout comes
 * from the components mask, so the float array must be interleaved to match it. Unlike the other
 * builders, it does not open a new node before adding the part.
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
import primitives.RawMeshData;
import materials.AttributeSet;

@SuppressWarnings("unused")
public final class RawMeshBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData d, ModelBuilder mb) {
        RawMeshData mesh = (RawMeshData) d;

        // Culling is off, so both sides of each triangle are drawn.
        AttributeSet attributes = new AttributeSet(
                ColorAttribute.createDiffuse(mesh.color.red, mesh.color.green, mesh.color.blue, mesh.color.alpha),
                new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA),
                IntAttribute.createCullFace(GL20.GL_NONE)
        );

        int usage = 0;
        if((mesh.components & RawMeshData.VertexComponents.COMPONENT_POSITION.value) != 0L) usage |= VertexAttributes.Usage.Position;
        if((mesh.components & RawMeshData.VertexComponents.COMPONENT_NORMAL.value) != 0L) usage |= VertexAttributes.Usage.Normal;
        if((mesh.components & RawMeshData.VertexComponents.COMPONENT_TEXTURECOORD.value) != 0L) usage |= VertexAttributes.Usage.TextureCoordinates;
        var vattr = MeshBuilder.createAttributes(usage);

        // A static mesh, since its data is set once right here.
        Mesh m = new Mesh(true, mesh.vertices.length, mesh.indices.length, vattr);
        m.setIndices(mesh.indices);
        m.setVertices(mesh.vertices);

        mb.part("id", m, GL20.GL_TRIANGLES, attributes);
    }

}
