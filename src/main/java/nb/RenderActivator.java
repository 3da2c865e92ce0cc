package nb;

/**
 * Continuous rendering of the 3D view (a capture in progress, for example). While it is enabled
 * and rendering, POI selections leave the camera where it is.
 */
public class RenderActivator {
    public boolean enabled;
    public boolean rendering;

    public boolean isRendering() {
        return rendering;
    }
}
