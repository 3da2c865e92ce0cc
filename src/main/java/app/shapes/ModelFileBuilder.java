package app.shapes;

import app.assets.PrimitiveKind;
import app.scene2.ModelWrapper;
import com.badlogic.gdx.graphics.g3d.attributes.IntAttribute;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import loaders.ModelLoader;
import loading.LoadContext;
import primitives.DimensionLabelData;
import attrs.IntAttributeOverride;
import modeldata.ModelInstanceData;

@SuppressWarnings("unused")
public class ModelFileBuilder implements PrimitiveKind.ShapeBuilder {

    /**
     * {@inheritDoc}
     * Loads the model and adds it as a node with face culling disabled on all its materials.
     * @param d Model specification, expected to be {@link ModelInstanceData}
     * @param mb Builder
     * */
    @Override
    public void build(DimensionLabelData d, ModelBuilder mb) {
        ModelInstanceData data = (ModelInstanceData) d;

        // A new loader and LoadContext are made on each call, so nothing is shared between builds.
        var modelLoader = new ModelLoader();
        ModelWrapper w = modelLoader.load(data, new LoadContext());

        for (com.badlogic.gdx.graphics.g3d.Material material : w.model.materials) {
            // The materials of the loaded model are changed in place. The override sets CullFace
            // to 0.
            material.set(new IntAttributeOverride(IntAttribute.CullFace, 0));
        }

        // The node takes the descriptor's name.
        mb.node(data.descriptor.name, w.model);

    }

}
