package poi;

import app.poi.PoiOptions;
import furniture.Furniture2;

/** The POI modes of a furniture. */
public final class PoiModes {

    private PoiModes() {
    }

    /** The POI UI mode of the furniture's tree: its root's options, or no UI without options. */
    public static PoiOptions.UiMode getUiMode(Furniture2 furniture) {
        final PoiOptions options = furniture.getConfig().options;
        return options != null ? options.uiMode : PoiOptions.UiMode.NO_UI;
    }
}
