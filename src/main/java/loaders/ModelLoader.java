/*
 * Turns a parsed model into a libGDX model for the scene. Materials are built first and looked up
 * by id, then each part becomes one node and one triangle mesh part, with its vertices copied in
 * and its indices shifted to the vertices it added. Textures come through the given context's
 * provider, so the caller decides where they load from.
 */
package loaders;

import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;
import com.badlogic.gdx.graphics.g3d.model.Node;
import com.badlogic.gdx.graphics.g3d.utils.MeshPartBuilder;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import java.util.HashMap;

import app.scene2.ModelWrapper;
import app.texture.TextureMap;
import app.texture.TextureRef;
import loading.LoadContext;
import modeldata.ModelInstanceData;
import modelparts.ModelPart;

/**
 * Builds a libGDX model from a parsed model: one node per part, each part drawn with its
 * material; colours and textures become libGDX attributes (textures come from the context).
 */
public class ModelLoader {

    public ModelWrapper load(ModelInstanceData data, LoadContext context) {
        // Keyed by material id; if two materials share an id, the later one wins.
        HashMap<String, Material> materials = new HashMap<>();
        for (app.material.Material source : data.materials) {
            materials.put(source.id, toMaterial(source, context));
        }
        ModelBuilder builder = new ModelBuilder();
        builder.begin();
        for (ModelPart part : data.parts) {
            Node node = builder.node();
            node.id = part.id;
            node.localTransform.set(part.transform);
            Material material = materials.get(part.materialId);
            // A part whose material id matches none gets a blank material.
            MeshPartBuilder meshBuilder = builder.part(part.id, GL20.GL_TRIANGLES,
                    new VertexAttributes(part.attributes), material != null ? material : new Material());
            // vertexSize is in bytes and each float is 4, so position, normal and UV (32 bytes)
            // give a stride of 8 floats.
            int stride = meshBuilder.getAttributes().vertexSize / 4;
            // One past the builder's last vertex index is where this part's first vertex lands, so
            // the part's own indices are shifted by it.
            short base = (short) meshBuilder.lastIndex();
            base++;
            // Only whole vertices are copied: 20 floats at stride 8 give two vertices and the last
            // 4 floats are dropped.
            for (int i = 0; i + stride <= part.vertices.length; i += stride) {
                float[] vertex = new float[stride];
                System.arraycopy(part.vertices, i, vertex, 0, stride);
                meshBuilder.vertex(vertex);
            }
            for (short index : part.indices) {
                meshBuilder.index((short) (base + index));
            }
        }
        return new ModelWrapper(builder.end(), data.descriptor);
    }

    private static Material toMaterial(app.material.Material source, LoadContext context) {
        Material material = new Material(source.id);
        for (app.material.Material.Attribute attribute : source.attributes.values()) {
            // Attributes that are neither a colour nor a texture add nothing.
            if (attribute instanceof app.material.Material.ColorAttribute) {
                app.material.Material.ColorAttribute c = (app.material.Material.ColorAttribute) attribute;
                material.set(ColorAttribute.createDiffuse(c.r, c.g, c.b, c.a));
            } else if (attribute instanceof app.material.Material.TextureAttribute) {
                Object texture = ((app.material.Material.TextureAttribute) attribute).texture;
                Texture loaded = context.textures.load(((TextureRef) texture).path);
                // Only a TextureMap carries filter and wrap settings; any other texture keeps the
                // provider's defaults.
                if (texture instanceof TextureMap) {
                    TextureMap map = (TextureMap) texture;
                    loaded.setFilter(map.minFilter, map.magFilter);
                    loaded.setWrap(map.wrapU, map.wrapV);
                }
                material.set(TextureAttribute.createDiffuse(loaded));
            }
        }
        return material;
    }
}
