package app.furniture.display;

import cleanup.CleanupQueue;
import furniture.Furniture2;
import view.SceneView;

/**
 * Each constant holds the strategy that builds its display. FURNITURE_DIMENSION uses KIND_0, whose
 * construct always returns an OverallDimension.
 */
public enum DimensionType {
  /**
   * Describes overall furniture dimensions.
   */
  FURNITURE_DIMENSION(ConstructorFactory.KIND_0),

  /**
   * Describes overall furniture dimensions, taking rotation into account.
   */
  FURNITURE_DIMENSION_ROTATION(com.google.android.exoplayer2.drm.a_2.D),

  /**
   * Modular dimensions.
   */
  MODULAR_DIMENSION(com.google.android.exoplayer2.f_2.D);

  /**
   * {@link BaseDimensionDisplay} instance constructor.
   */
  private final Constructor constructor;

  DimensionType(Constructor constructor) {
    this.constructor = constructor;
  }

  /**
   * Constructs a {@link BaseDimensionDisplay} of this specific type.
   *
   * @param scene                  Scene the dimension is displayed in.
   * @param target                 {@link Furniture2} from which dimension is displayed.
   * @param finalFrameCleanupQueue Cleanup queue handed to the new dimension.
   */
  public BaseDimensionDisplay construct(
    SceneView scene,
      Furniture2 target,
  CleanupQueue finalFrameCleanupQueue
  ) {
    // Returns a new display on every call; nothing is cached per constant.
    return constructor.construct(scene, target, finalFrameCleanupQueue);
  }

  /**
   * Strategy for creating a display bound to one scene, one furniture and one cleanup queue.
   */
  public interface Constructor {
    /**
     * @param scene                  Scene the dimension is displayed in.
     * @param owner                  {@link Furniture2} to display dimensions of.
     * @param finalFrameCleanupQueue Cleanup queue handed to the new dimension.
     * @return A new dimension display for the given {@link Furniture2}.
     */
    BaseDimensionDisplay construct(
      SceneView scene,
        Furniture2 owner,
    CleanupQueue finalFrameCleanupQueue
    );
  }
}
