package primitives;

/**
 * The description of a primitive shape that a model is built from; each kind of shape has its
 * own data class and builder (see app.assets.PrimitiveKind).
 */
public interface DimensionLabelData {
}
