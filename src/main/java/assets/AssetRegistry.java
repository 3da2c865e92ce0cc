package assets;

import components.Entity;
import selection.SelectionGroups;
import state.Observable;
import vecmath.Vector32;

/**
 * The engine's registry of shared render assets and settings: the quality level, the colour
 * adjustment and light direction the shaders read, and the selection mode.
 */
public class AssetRegistry {

    /** Render quality: each level has its own shader pair (see shaders.DefaultShaderProvider). */
    public enum QualityLevel {
        LOW,
        MEDIUM,
        HIGH
    }

    private static final AssetRegistry instance = new AssetRegistry();

    public QualityLevel qualityLevel = QualityLevel.HIGH;
    /** Colour adjustment (u_contrast, u_luminosity, u_saturation in the shaders). */
    public float contrast = 1f;
    public final Vector32 luminosity = new Vector32(0f);
    public float saturation = 1f;
    public final Vector32 lightDirection = new Vector32(0f, -1f, 0f);
    /** Counts the refresh requests; the renderer redraws when it changes. */
    public int refreshCount;
    /** What is drawn behind the scene (RenderRefreshCommand hands it the camera's matrices). */
    public final background.BackgroundRenderer background = new background.BackgroundRenderer();

    public static AssetRegistry getInstance() {
        return instance;
    }

    public static AssetRegistry get() {
        return instance;
    }

    /** The cache the scene's textures and models load through; the engine's host sets it. */
    public cache.AssetCache cache;

    public static cache.AssetCache getCache() {
        return instance.cache;
    }

    /** The asset of the key, through the cache (one more user of it). */
    public cache.RenderOutput load(descriptors.AssetKey key) {
        return cache.load(key);
    }

    /** One user less of the key's asset. */
    public void release(descriptors.AssetKey key) {
        cache.unload(key);
    }

    /** Asks for the shared render state to be drawn again. */
    public void refresh() {
        refreshCount++;
    }

    /** Sets the way selected objects are told apart. */
    public static void setSelectionMode(SelectionGroups.Mode mode) {
        ((Observable.Value<SelectionGroups.Mode>) SelectionGroups.modeState).value = mode;
    }

    /** Takes the component stored under the key from the object. */
    public static void removeComponent(Entity entity, int key) {
        entity.removeComponent(key);
    }
}
