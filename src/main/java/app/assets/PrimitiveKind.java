/*
 * Pairs each primitive data class with the builder that adds its geometry to a libGDX
 * ModelBuilder. ModelAssetManager turns these pairs into a map from class to builder, and
 * buildModel dispatches each part by its exact runtime class. A part class with no constant here
 * cannot be built.
 */
package app.assets;

import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;

import modeldata.ModelInstanceData;

import primitives.ArrowData;
import primitives.DimensionLabelData;
import primitives.EllipseData;
import primitives.LineData;
import primitives.MeshData;
import primitives.RawMeshData;
import primitives.RectData;
import primitives.SphereData;

import app.shapes.ArrowBuilder;
import app.shapes.BoxBuilder;
import app.shapes.EllipseBuilder;
import app.shapes.EmptyMeshBuilder;
import app.shapes.LineBuilder;
import app.shapes.ModelFileBuilder;
import app.shapes.RawMeshBuilder;
import app.shapes.RectBuilder;
import app.shapes.SphereBuilder;
import app.shapes.TexturedRectBuilder;

/**
 * The kinds of primitives that models can be built from, each with its builder.
 */
public enum PrimitiveKind {

    /**
     * Each builder is created once with its constant and shared by every model built afterwards.
     */
    ARROW(ArrowData.class, new ArrowBuilder()),
    Box(BoxBuilder.BoxSpec.class, new BoxBuilder()),
    STRAIGHTLINE(LineData.class, new LineBuilder()),
    ELLIPSE(EllipseData.class, new EllipseBuilder()),
    SIMPLEMESH(RawMeshData.class, new RawMeshBuilder()),
    DYNAMICMESH(MeshData.class, new EmptyMeshBuilder()),
    QUAD(RectData.class, new RectBuilder()),
    TEXTUREDQUAD(RectData.TexturedRectData.class, new TexturedRectBuilder()),
    SPHERE(SphereData.class, new SphereBuilder()),
    INNERMODELDATA(ModelInstanceData.class, new ModelFileBuilder());

    /**
     * Adds the geometry of a primitive to a model being built
     * @param <Form> Subtype of DimensionLabelData handled by the builder
     */
    @FunctionalInterface
    public interface ShapeBuilder<Form extends DimensionLabelData>{
        /**
         * buildModel calls this between ModelBuilder.begin() and end(), once per part, in part
         * order.
         */
        void build(Form form, ModelBuilder modelBuilder);
    }

    private final Class<? extends DimensionLabelData> type;
    /**
     * Stored with a wildcard, so callers must cast to the concrete builder type, as buildModel
     * does. The generic constructor makes sure each builder accepts its own constant's class.
     */
    private final ShapeBuilder<? extends DimensionLabelData> constructor;

    <Form extends DimensionLabelData> PrimitiveKind(Class<Form> type, ShapeBuilder<Form> constructor){
        this.type = type;
        this.constructor = constructor;
    }

    public ShapeBuilder<? extends DimensionLabelData> getConstructor() {
        return constructor;
    }

    public Class<? extends DimensionLabelData> getType() {
        return type;
    }


}
