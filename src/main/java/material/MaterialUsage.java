package material;

/** The material properties a command sets on a furniture's parts. */
public enum MaterialUsage {
    /** Whether the parts are blended (drawn see-through), or how much. */
    BLENDING_USAGE,
    /** The rotation of the parts' textures, in degrees. */
    TEXTURE_ROTATION_USAGE
}
