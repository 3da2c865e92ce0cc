package visualization.display;

import color.Color2;
import render.Colors;
import rendering.DimensionRenderer;
import visualization.model.SceneModel;

/**
 * How dimension displays are drawn in a scene: the renderer of the measured dimensions, the one of
 * the overall size (which also draws the footprint), the label style and the layer they go to,
 * and the composer of each item's model. One preset per DimensionDisplayMode.
 */
public class DisplayScene {

    public static final DisplayScene DEFAULT = new DisplayScene("default", Colors.FOREGROUND);
    public static final DisplayScene CITY_SCREENSHOT = new DisplayScene("city_screenshot", Colors.BACKGROUND);
    public static final DisplayScene PRETTY_LINE_CONFIG = new DisplayScene("pretty_line_config", Colors.HIGHLIGHT);

    /** Makes the drawn model of a scene item. */
    public interface Composer {
        SceneModel compose(DisplayScene scene);
    }

    public final String labelStyle;
    public final DimensionRenderer dimensionRenderer;
    public final DimensionRenderer overallRenderer;
    public final Integer layers = RenderLayers.DIMENSIONS;
    public final Composer composer = SceneModel::new;

    public DisplayScene(String labelStyle, Color2 color) {
        this.labelStyle = labelStyle;
        this.dimensionRenderer = new DimensionRenderer(color, false);
        this.overallRenderer = new DimensionRenderer(color, true);
    }
}
