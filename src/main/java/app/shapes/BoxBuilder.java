/*
 * Builds a unit cube as a single triangle mesh part, centred on the spec's translation and turned
 * by its roll, pitch and yaw. The eight corners are computed once. Each face then gets a normal
 * taken from the difference of two opposite face centres, and its four corners are passed, with
 * that normal and the shared MeshBuilder, to l_2.f. The finished mesh goes into a new node with a
 * material whose id comes from the spec.
 */
package app.shapes;

import app.assets.PrimitiveKind;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.utils.MeshBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import primitives.DimensionLabelData;
import transform.Transform;
import vecmath.Vector32;

@SuppressWarnings({"unused", "DuplicatedCode", "SameParameterValue"})
public final class BoxBuilder implements PrimitiveKind.ShapeBuilder {

    @Override
    public void build(DimensionLabelData data, ModelBuilder mb) {
        BoxSpec spec = (BoxSpec) data;

        MeshBuilder mesh = new MeshBuilder();
        // Besides the standard position, normal, binormal, tangent and UV channels, the layout
        // carries an extra three-float generic attribute named a_alignedNormal.
        VertexAttributes atrs = new VertexAttributes(
                VertexAttribute.Position(),
                VertexAttribute.Normal(),
                VertexAttribute.Binormal(),
                VertexAttribute.Tangent(),
                VertexAttribute.TexCoords(0),
                new VertexAttribute(VertexAttributes.Usage.Generic, 3, "a_alignedNormal")
        );
        // begin must come before part, and the mesh is only finished by end() when it is handed to
        // the model part at the bottom.
        mesh.begin(atrs, GL20.GL_TRIANGLES);
        mesh.part("box3D", GL20.GL_TRIANGLES);

        Vector32 translation = spec.translation;
        Vector32 rotation = spec.rotation;

        // Rotation components map x to roll, y to pitch and z to yaw, in the order setRotation
        // takes them.
        float roll = rotation.x;
        float pitch = rotation.y;
        float yaw = rotation.z;

        Vector32 p000 = new Vector32(0f);
        Vector32 p001 = new Vector32(0f);
        Vector32 p010 = new Vector32(0f);
        Vector32 p011 = new Vector32(0f);
        Vector32 p100 = new Vector32(0f);
        Vector32 p101 = new Vector32(0f);
        Vector32 p110 = new Vector32(0f);
        Vector32 p111 = new Vector32(0f);

        Transform t = new Transform();
        t.setRotation(roll, pitch, yaw);
        // Size is fixed at one unit on each axis, so every corner starts at plus or minus 0.5 per
        // axis; for example, p101 starts at (0.5, -0.5, 0.5).
        float width = 1, height = 1, depth = 1;
        p000.set(0f - width * 0.5f, 0f - height * 0.5f, 0f - depth * 0.5f);
        // Rotating before adding the translation turns the cube about its own centre, not about
        // the world origin.
        p000.mul(t);
        p000.add(translation.x, translation.y, translation.z);

        p001.set(0f - width * 0.5f, 0f - height * 0.5f, depth * 0.5f);
        p001.mul(t);
        p001.add(translation.x, translation.y, translation.z);

        p010.set(0f - width * 0.5f, height * 0.5f, 0f - depth * 0.5f);
        p010.mul(t);
        p010.add(translation.x, translation.y, translation.z);

        p011.set(0f - width * 0.5f, height * 0.5f, depth * 0.5f);
        p011.mul(t);
        p011.add(translation.x, translation.y, translation.z);

        p100.set(width * 0.5f, 0f - height * 0.5f, 0f - depth * 0.5f);
        p100.mul(t);
        p100.add(translation.x, translation.y, translation.z);

        p101.set(width * 0.5f, 0f - height * 0.5f, depth * 0.5f);
        p101.mul(t);
        p101.add(translation.x, translation.y, translation.z);

        p110.set(width * 0.5f, height * 0.5f, 0f - depth * 0.5f);
        p110.mul(t);
        p110.add(translation.x, translation.y, translation.z);

        p111.set(width * 0.5f, height * 0.5f, depth * 0.5f);
        p111.mul(t);
        p111.add(translation.x, translation.y, translation.z);

        Vector32 n = new Vector32(0f);
        Vector32 nn = new Vector32(0f);

        // -Z face
        n.copyFrom(p000);
        // The normal is the centre of the z = -0.5 face (midpoint of diagonal p000–p110) minus the
        // centre of the z = +0.5 face; unrotated this is (0,0,-0.5) - (0,0,0.5) = (0,0,-1), and
        // the translation cancels out.
        n.lerp(p110, 0.5f);
        nn.copyFrom(p001);
        nn.lerp(p111, 0.5f);
        n.sub(nn);
        n.normalize();
        com.bumptech.glide.l_2.f(mesh, p000, p010, p110, p100, n);

        // +Z face
        n.scale(-1);
        // The opposite face reuses the same normal negated instead of recomputing it.
        com.bumptech.glide.l_2.f(mesh, p011, p001, p101, p111, n);

        // -Y face
        n.copyFrom(p000);
        // The y faces use the same construction: midpoint of p000–p101 (y = -0.5) minus midpoint
        // of p010–p111 (y = +0.5).
        n.lerp(p101, 0.5f);
        nn.copyFrom(p010);
        nn.lerp(p111, 0.5f);
        n.sub(nn);
        n.normalize();
        com.bumptech.glide.l_2.f(mesh, p001, p000, p100, p101, n);

        // +Y face
        n.scale(-1);
        com.bumptech.glide.l_2.f(mesh, p010, p011, p111, p110, n);

        // -X face
        n.copyFrom(p000);
        // For the x faces, the diagonals p000–p011 and p100–p111 lie at x = -0.5 and x = +0.5.
        n.lerp(p011, 0.5f);
        nn.copyFrom(p100);
        nn.lerp(p111, 0.5f);
        n.sub(nn);
        n.normalize();
        com.bumptech.glide.l_2.f(mesh, p001, p011, p010, p000, n);

        // +X face
        n.scale(-1);
        com.bumptech.glide.l_2.f(mesh, p100, p110, p111, p101, n);

        Material m = new Material(spec.materialId);
        // The part is attached to the node opened here, which is given no id.
        mb.node();
        mb.part("box3d", mesh.end(), GL20.GL_TRIANGLES, m);
    }

    // Input for this builder; translation and rotation start at zero and are final, so callers set
    // their components in place.
    public static final class BoxSpec implements DimensionLabelData {
        public final Vector32 translation = new Vector32(0);
        public final Vector32 rotation = new Vector32(0);
        public String materialId;
    }

}
