package app.scene;

/**
 * Only floor and wall are not marked deprecated.
 */
public enum SurfaceKind {
    floor,
    wall,
    @Deprecated
    ceiling,
    @Deprecated
    floor_and_wall,
    @Deprecated
    wall_or_ceiling,
    @Deprecated
    floor_or_wall_or_ceiling
}
