/*
 * Merges the meshes of many model instances into one new Model, baking transforms into the
 * vertices and grouping them by material. merge walks every instance node through
 * collectNodeParts, which records each mesh part with its world matrix under an equivalent
 * material key. Each group is then split into runs of at most 32767 vertices, and mergeMeshes
 * packs each run into one static mesh with its own node. The static tmpMatrix and tmpVector are
 * scratch state shared by both helpers, so merges must not run concurrently.
 */
package ralrivik.mesh;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Attribute;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.MeshPart;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.model.NodePart;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector3;

import app.command2.TimestampUtil;

import app.scene2.ModelInstanceEntry;
import app.scene2.ModelWrapper;

import ralrivik.build.MeshBuilder;
import materials.AttributeSet;
import ralrivik.model.ModelSpec;
import ralrivik.render.MergedMesh;
import ralrivik.source.MeshSource;

import transform.Transform;

import collections.Array2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MeshMerger implements MeshBuilder {
    /**
     * meshes must really be an Array2 of ModelInstanceEntry objects, since both casts are
     * unchecked; the result is a ModelWrapper around the new model.
     */
    @Override
    public MergedMesh merge(Iterable<MeshSource> meshes, Transform referenceFrame2) {
        HashMap<AttributeSet, Array2<TransformedMeshPart>> materialGroups = new HashMap<>();
        Matrix4 referenceFrame = new Matrix4();

        for (MeshSource source : (Array2<MeshSource>)meshes) {
            ModelInstanceEntry modelInstanceEntry = (ModelInstanceEntry) source;
            for (Node node : modelInstanceEntry.instance.nodes) {
                // Has the same value for every node of an instance: the reference frame times the
                // instance transform, later multiplied on the left of each node's global
                // transform.
                referenceFrame.set(referenceFrame2).mul(modelInstanceEntry.instance.transform);
                collectNodeParts(node, referenceFrame, materialGroups);
            }
        }


        Model model;
        {
            model = new Model();
            Array2<Mesh> meshPartList = new Array2<>(16);


            for (Map.Entry<AttributeSet, Array2<TransformedMeshPart>> materialToParts : materialGroups.entrySet()) {
                Array2<TransformedMeshPart> currentParts = materialToParts.getValue();
                int numParts = currentParts.size;
                // The list is reused across groups, so it is cleared before this group's meshes
                // are collected.
                meshPartList.clear();

                // split the mesh if vertex count exceeds 32767
                int vertexCount = 0;
                // partIndex is the first part of the current run and regionSize is its length;
                // vertexCount sums the run's vertices, including the part just read.
                int partIndex = 0;
                int regionSize = 0;
                for (int part = 0; part < numParts; part++) {
                    TransformedMeshPart currentPart = currentParts.get(part);
                    int partVertexCount = currentPart.meshPart.mesh.getNumVertices();

                    vertexCount += partVertexCount;
                    // 32767 is the largest short, and mergeMeshes stores indices as shorts. Trace
                    // with parts of 20000, 15000 and 10000 vertices: part 1 pushes the sum to
                    // 35000, so part 0 is merged alone and the run restarts at part 1 with 15000.
                    // Part 2 brings it to 25000, and the merge after the loop packs parts 1 and 2.
                    if (vertexCount > 32767) {
                        // vertex limit reached, create mesh
                        Mesh mesh = mergeMeshes(currentParts, partIndex, regionSize);
                        meshPartList.add(mesh);
                        partIndex += regionSize;
                        // The part that overflowed opens the next run, so its vertices start the
                        // new count.
                        vertexCount = partVertexCount;
                        regionSize = 1;
                    }
                    else {
                        regionSize++;
                    }
                }
                // Flushes the last open run, so every group yields at least one mesh.
                Mesh mesh = mergeMeshes(currentParts, partIndex, regionSize);
                meshPartList.add(mesh);

                for (Mesh mesh1 : meshPartList) {
                    // The group's material is appended once per mesh it produced, so it can appear
                    // several times in model.materials.
                    Material material = materialToParts.getKey();

                    // Each merged mesh is drawn as one triangle list that covers all of its
                    // indices.
                    MeshPart meshPart = new MeshPart("compressedMesh", mesh1, 0, mesh1.getNumIndices(), GL20.GL_TRIANGLES);
                    Node node = new Node();
                    NodePart nodePart = new NodePart(meshPart, material);

                    model.nodes.add(node);
                    model.meshes.add(mesh1);
                    // The model takes ownership of the new mesh and disposes of it along with
                    // itself.
                    model.manageDisposable(mesh1);
                    model.materials.add(material);
                    model.meshParts.add(meshPart);

                    node.parts.add(nodePart);
                }

            }

        }
        return new ModelWrapper(model, new ModelSpec(TimestampUtil.appendTimestamp(new StringBuilder("MergedModel_")), MergedMesh.class, true));

    }


    /**
     * Packs parts from partIndex up to partIndex + regionSize into one mesh. All parts must share
     * the vertex layout of parts.get(0), since the output array size and the new mesh's attributes
     * come from that part. The total vertex count must fit a short, which merge keeps to at most
     * 32767.
     */
    public static Mesh mergeMeshes(Array2<TransformedMeshPart> parts, int partIndex, int regionSize) {
        int vertexCount = 0;
        int indexCount = 0;
        for (int part = partIndex; part < (partIndex + regionSize); part++) {
            vertexCount += parts.get(part).meshPart.mesh.getNumVertices();
            indexCount +=parts.get(part).meshPart.size;
        }
        short[] indices = new short[indexCount];
        // vertexSize is in bytes and a float takes 4, so a 32-byte vertex fills 8 floats.
        float[] vertices = new float[vertexCount * parts.get(0).meshPart.mesh.getVertexSize() / 4];
        // Counts vertices already written; it is both the write position for vertex data and the
        // amount added to each copied index.
        short vertexOffset = 0;
        int indexOffset = 0;

        for (int part = partIndex; part < (partIndex+regionSize); part++) {
            TransformedMeshPart currentPart = parts.get(part);
            int numIndices = currentPart.meshPart.size;
            int numVertices = currentPart.meshPart.mesh.getNumVertices();
            // Holds every vertex of the source mesh, not just the ones this part's indices use.
            float[] currentVertices = new float[currentPart.meshPart.mesh.getNumVertices() * currentPart.meshPart.mesh.getVertexSize() / 4];

            currentPart.meshPart.mesh.getVertices(currentVertices); // Copy vertices from mesh part

            VertexAttributes vertexAttributes = currentPart.meshPart.mesh.getVertexAttributes();

            // Create matrix transform with no translation, as directional vertices (normals) shouldn't be translated, just rotated and scaled
            tmpMatrix.set(currentPart.transform).setTranslation(0, 0, 0);

            // Transform vertices
            for (int i = 0; i < numVertices; i++) {
                // Offsets are counted in floats: with a 32-byte vertex, vertexOffset 100 and i = 2
                // give destination (102 * 32) / 4 = 816 and source 8.
                int destinationOffset = ((vertexOffset + i) * vertexAttributes.vertexSize) / 4;
                int sourceOffset = (i * vertexAttributes.vertexSize) / 4;
                int offset = 0;
                for (VertexAttribute vertexAttribute : vertexAttributes) {
                    // Attributes in this mask are taken to be float vectors of up to three
                    // components; offset moves by their size in floats.
                    if ((vertexAttribute.usage & (VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.Generic | VertexAttributes.Usage.BiNormal | VertexAttributes.Usage.Tangent)) == 0) {
                        // Vertex Attribute isn't position, normal, generic, binormal, or tangent. Copy it as is
                        for (int j = 0; j < vertexAttribute.getSizeInBytes() / 4; j++) {
                            vertices[destinationOffset + offset + j] = currentVertices[sourceOffset + offset + j];
                        }
                        offset += vertexAttribute.getSizeInBytes() / 4;
                    }
                    else {
                        // Read the current vertex attribute
                        tmpVector.set(currentVertices[sourceOffset + offset], currentVertices[sourceOffset + offset + 1], vertexAttribute.numComponents > 2 ? currentVertices[sourceOffset + offset + 2] : 0f);

                        // If it is a normal or a binormal vector, don't apply the translation
                        if ((vertexAttribute.usage & VertexAttributes.Usage.Position) == 0) {
                            // Generic and tangent attributes also take this branch, because only
                            // Position usage gets the full transform; Vector3.mul applies a
                            // matrix's translation, which tmpMatrix has zeroed.
                            tmpVector.mul(tmpMatrix);
                        } else {
                            tmpVector.mul(currentPart.transform);
                        }

                        // Attributes flagged as normalized are rescaled to unit length after the
                        // transform, which removes any scale the matrix applied.
                        if (vertexAttribute.normalized) {
                            tmpVector.nor();
                        }

                        // Copy the position to the destination vertices
                        vertices[destinationOffset + offset] = tmpVector.x;
                        vertices[destinationOffset + offset + 1] = tmpVector.y;
                        // Only two or three components are written back; the z read as 0 for a
                        // two-component attribute is dropped.
                        if (vertexAttribute.numComponents > 2) {
                            vertices[destinationOffset + offset + 2] = tmpVector.z;
                        }

                        // Update offset
                        offset += vertexAttribute.getSizeInBytes() / 4;
                    }
                }
            }

            // Copy indices
            short[] currentIndices = new short[numIndices];
            // Indexed meshes read this part's slice starting at meshPart.offset. Non-indexed
            // meshes get sequential indices offset, offset + 1 and so on, which point into the
            // full vertex block copied above.
            if (currentPart.meshPart.mesh.getNumIndices() > 0) currentPart.meshPart.mesh.getIndices(currentPart.meshPart.offset, numIndices, currentIndices, 0);
            else for (int i = 0; i < numIndices; i++) currentIndices[i] = (short) (currentPart.meshPart.offset + i);
            for (int i = 0; i < numIndices; i++) {
                // Rebases indices into the merged vertex array: with vertexOffset 100, index 5
                // becomes 105.
                indices[indexOffset + i] = (short) (vertexOffset + currentIndices[i]);
            }

            // Advances by the source mesh's whole vertex count, to match the full block copied
            // above.
            vertexOffset += currentPart.meshPart.mesh.getNumVertices();
            indexOffset += numIndices;
        }

        Mesh mesh = new Mesh(true, vertexCount, indexCount, parts.get(0).meshPart.mesh.getVertexAttributes());

        mesh.setIndices(indices, 0, indices.length);
        mesh.setVertices(vertices, 0, vertices.length);
        return mesh;
    }

    /**
     * Records every part of node and of its descendants under a material key, together with the
     * world matrix referenceFrame times node.globalTransform.
     */
    public static void collectNodeParts(Node node, Matrix4 referenceFrame, Map<AttributeSet, Array2<TransformedMeshPart>> globalTree) {
        tmpMatrix.set(node.globalTransform);
        // mulLeft gives tmpMatrix = referenceFrame × globalTransform, so the instance frame is
        // applied after the node's own transform.
        tmpMatrix.mulLeft(referenceFrame);

        for (NodePart nodePart : node.parts) {
            // The constructor copies tmpMatrix, so later reuse of the scratch matrix leaves the
            // stored transform unchanged.
            TransformedMeshPart compressedMeshPart = new TransformedMeshPart(nodePart.meshPart, tmpMatrix);

            AttributeSet material = (AttributeSet)nodePart.material;

            AttributeSet existingMaterial = null;
            Iterator<AttributeSet> it = globalTree.keySet().iterator();
            while (it.hasNext()) {
                AttributeSet currentMaterial = it.next();
                // Materials match when they have the same attribute mask and count and every
                // non-texture attribute is equal, so materials that differ only in textures share
                // one group. If several keys match, the last one iterated is used.
                boolean isEquivalent = currentMaterial.getMask() == material.getMask() && (currentMaterial.size() == material.size());

                if (isEquivalent) {
                    for (Attribute attribute : currentMaterial) {
                        if (!TextureAttribute.is(attribute.type)) {
                            isEquivalent &= attribute.equals(material.get(attribute.type));

                        }
                    }
                }

                if (isEquivalent) {
                    existingMaterial = currentMaterial;
                }

            }

            if (existingMaterial != null) {
                globalTree.get(existingMaterial).add(compressedMeshPart);
            } else {
                Array2<TransformedMeshPart> primitivesArray = new Array2<>(compressedMeshPart);
                globalTree.put((AttributeSet)nodePart.material, primitivesArray);
            }

        }
        // Children reuse the same reference frame, because each node's globalTransform already
        // places it within the model.
        for (Node child : node.getChildren()) {
            collectNodeParts(child, referenceFrame, globalTree);
        }
    }

    /**
     * Scratch objects shared by mergeMeshes and collectNodeParts; their values hold only within a
     * single step.
     */
    public static final Vector3 tmpVector = new Vector3();
    public static final Matrix4 tmpMatrix = new Matrix4();

    /**
     * Pairs a mesh part, kept by reference, with its own copy of the world matrix to be baked into
     * the part's vertices.
     */
    public static class TransformedMeshPart {
        public MeshPart meshPart;
        public final Matrix4 transform = new Matrix4();

        public TransformedMeshPart(MeshPart meshPart, Matrix4 worldTransform) {
            this.meshPart = meshPart;
            transform.set(worldTransform);
        }
    }
}
