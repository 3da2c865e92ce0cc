/*
 * Packs several single-method roles into one class, and each call picks its branch from the kind
 * fixed at construction. AssetFormat uses the asset-loader role: KIND_0 serves the .bm3 model
 * entry and KIND_1 serves the InnerShade .g3dj entry. The system-factory and predicate roles
 * switch on other kinds. Any kind a switch does not name falls to that switch's default branch, so
 * KIND_0.create(engine), for instance, returns a RenderSystem.
 */
package app.assets;

import buffers.BufferNumbers;
import components.ComponentGroup;
import app.engine.VisualizationEngine;
import components.Entity;
import app.util.Factory;
import filters.Filters;
import componentkeys.ComponentKeys;
import n4.b_2;
import n4.e_2;
import packs.PackLoader;
import registry.EntryFactory;
import app.selection2.SelectionGate;
import shadeloading.G3djShadeLoader;
import systems.LightingSystem;
import systems.OverlaySystem;
import systems.RenderSystem;
import validation.Checks;

import com.badlogic.gdx.assets.loaders.AsynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;

import java.nio.ByteBuffer;

/**
 * Implements several small loader, factory and reader interfaces; the behaviour is chosen by the kind.
 */
public final class AssetTypeHandler implements AssetFormat.LoaderFactory, Factory, EntryFactory, Filters.Predicate, BufferNumbers.ByteReader {

    /**
     * Shared instances that differ only by kind. Kind 0 creates binary model loaders (.bm3), and every
     * other kind creates G3djShade loaders.
     */
    public static final AssetTypeHandler KIND_0 = new AssetTypeHandler(0);
    public static final AssetTypeHandler KIND_1 = new AssetTypeHandler(1);
    public static final AssetTypeHandler KIND_2 = new AssetTypeHandler(2);
    public static final AssetTypeHandler KIND_3 = new AssetTypeHandler(3);
    public static final AssetTypeHandler KIND_4 = new AssetTypeHandler(4);
    public static final AssetTypeHandler KIND_5 = new AssetTypeHandler(5);
    public static final AssetTypeHandler KIND_6 = new AssetTypeHandler(6);
    public static final AssetTypeHandler KIND_7 = new AssetTypeHandler(7);
    public static final AssetTypeHandler KIND_8 = new AssetTypeHandler(8);

    /**
     * Only the values 0, 2, 3 and 6 select a non-default branch anywhere in this class, so kinds
     * 1, 4, 5, 7 and 8 always take the defaults.
     */
    public final int kind;

    public AssetTypeHandler(int kind){
        this.kind = kind;
    }

    @Override
    public b_2 convert(e_2 source) {
        // convert and readNumber behave the same for every kind.
        return SelectionGate.toReadOnly(source);
    }

    @Override
    public Number readNumber(ByteBuffer byteBuffer, int i) {
        return BufferNumbers.read(byteBuffer, i);
    }

    /**
     * Whichever loader is built receives the resolver and the flag unchanged.
     */
    @Override
    public AsynchronousAssetLoader createLoader(FileHandleResolver fileHandleResolver, boolean b) {
        switch(kind) {
            case 0:
                return new PackLoader(fileHandleResolver, b);
            default:
                return new G3djShadeLoader(fileHandleResolver, b);
        }
    }

    /**
     * The argument must be a VisualizationEngine or the cast throws ClassCastException. Kind 2
     * builds an OverlaySystem, kind 3 a LightingSystem and every other kind a RenderSystem, each
     * bound to that engine.
     */
    @Override
    public Object create(Object engine) {
        switch(kind) {
            case 2:
                return new OverlaySystem((VisualizationEngine) engine);
            case 3:
                return new LightingSystem((VisualizationEngine) engine);
            default:
                return new RenderSystem((VisualizationEngine) engine);
        }
    }

    /**
     * Kind 6 expects a ComponentGroup.Entry and checks it with ComponentKeys.matches. Every other
     * kind expects an Entity and defers to Checks.isValid. Passing the other type throws
     * ClassCastException.
     */
    @Override
    public boolean isSupported(Object obj) {
        switch(kind) {
            case 6:
                return ComponentKeys.matches((ComponentGroup.Entry) obj);
            default:
                return Checks.isValid((Entity) obj);
        }
    }

}
