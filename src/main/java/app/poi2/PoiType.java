/*
 * Lists the looks a point of interest can take, each with a default image and a front and back
 * colour. Every constant loads its image through Assets.loadImage when the enum is first
 * initialized. Most constants use the shared foreground and background colours; INFO instead has
 * its own fixed back colour.
 */
package app.poi2;

import texture.CustomTexture;
import texture.ImageAsset;

import assets.Assets;

import color.Color2;
import render.Colors;

public enum PoiType {
    SELECTED(Assets.loadImage("poi_selected.png"), Colors.FOREGROUND.copy(), Colors.BACKGROUND.copy()),
    SELECTED_MODULAR(Assets.loadImage("poi_selected_modular.png"), Colors.FOREGROUND.copy(), Colors.BACKGROUND.copy()),
    /**
     * Uses the same image as ADD; only the back colour tells them apart, with RGBA 0.156, 0.403,
     * 0.188, 1.
     */
    INFO(
            Assets.loadImage("poic_add.png"),
            Colors.FOREGROUND.copy(),
            new Color2(0.156f, 0.403f, 0.188f, 1f)
    ),
    ADD(Assets.loadImage("poic_add.png"), Colors.FOREGROUND.copy(), Colors.BACKGROUND.copy()),
    ADD_MODULAR(Assets.loadImage("poic_add_modular.png"), Colors.FOREGROUND.copy(), Colors.BACKGROUND.copy()),
    ACCESSORY_CONFIG(Assets.loadImage("poic_config.png"), Colors.FOREGROUND.copy(), Colors.BACKGROUND.copy()),
    SHADE(
            Assets.loadImage("poic_color.png"), Colors.FOREGROUND.copy(), Colors.BACKGROUND.copy()
    );

    public final ImageAsset defaultTexture;
    /**
     * Starts null and is writable; since enum constants are single shared instances, setting it
     * affects every point that uses this type.
     */
    public CustomTexture customTexture = null;

    public final Color2 front;
    public final Color2 back;

    /**
     * The front and back colours are stored as given.
     */
    PoiType(final ImageAsset imageAsset, final Color2 f, final Color2 b) {
        defaultTexture = imageAsset;
        front = f;
        back = b;
    }
}
