package app.scene2;

import com.badlogic.gdx.graphics.g3d.ModelInstance;

import ralrivik.source.MeshSource;

/** A model instance placed in the scene, as a source of meshes to merge. */
public class ModelInstanceEntry implements MeshSource {

    public final ModelInstance instance;

    public ModelInstanceEntry(ModelInstance instance) {
        this.instance = instance;
    }
}
