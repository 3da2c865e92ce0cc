package overlay;

/** The overlay drawn over the 3D scene (its guides); drawn only while enabled. */
public class SceneOverlay {
    public boolean enabled = true;
}
