package config;

import app.poi.PoiOptions;

/**
 * The settings of one furniture in the scene: its POI options, whether it may be configured
 * (enabled), whether its accessories are checked for collisions, whether a selection goes by
 * slots, how taps edit it (matching the tapped part's name, editing on a long click, falling back
 * to an accessory when no POI shows), whether its accessories share their shading, whether a tap
 * on it always refocuses the camera, and whether the camera frames its outer model's box.
 */
public class FurnitureConfig {

    public PoiOptions options;
    public boolean enabled = true;
    public boolean collisionCheck;
    public boolean selectBySlots;
    public boolean matchByName;
    public boolean editOnLongClick;
    public boolean fallbackToAccessory;
    public boolean sharedShading;
    public boolean refocus;
    public boolean useExternalModel;
    public boolean offsetEnabled;

    public FurnitureConfig(PoiOptions options) {
        this.options = options;
    }
}
