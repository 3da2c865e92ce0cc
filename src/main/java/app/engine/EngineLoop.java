package app.engine;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.utils.Disposable;

import app.assets.ModelAssetManager;
import assets.AssetRegistry;
import input.ScreenArea;

/**
 * The libGDX application that drives the engine parts: init and start on create (after the asset
 * cache the scene's models load through, files named by absolute paths), then each
 * frame the background, update and the end-of-step stop (the command queue flushes there),
 * resize, pause, resume, and release on dispose, where the parts that own resources (the engine's
 * scene and its nodes) free them. Parts run in the order given.
 */
public class EngineLoop implements ApplicationListener {

    public final EngineLifecycle[] parts;

    public EngineLoop(EngineLifecycle... parts) {
        this.parts = parts;
    }

    @Override
    public void create() {
        AssetRegistry.get().cache = new ModelAssetManager.AbsolutePathAssetManager();
        for (EngineLifecycle part : parts) part.init();
        for (EngineLifecycle part : parts) part.start();
    }

    @Override
    public void render() {
        AssetRegistry.get().background.draw((int) ScreenArea.bounds.width, (int) ScreenArea.bounds.height);
        for (EngineLifecycle part : parts) part.update();
        for (EngineLifecycle part : parts) part.stop();
    }

    @Override
    public void resize(int width, int height) {
        for (EngineLifecycle part : parts) part.resize(width, height);
    }

    @Override
    public void pause() {
        for (EngineLifecycle part : parts) part.pause();
    }

    @Override
    public void resume() {
        for (EngineLifecycle part : parts) part.resume();
    }

    @Override
    public void dispose() {
        for (EngineLifecycle part : parts) part.release();
        for (EngineLifecycle part : parts) if (part instanceof Disposable) ((Disposable) part).dispose();
        AssetRegistry.get().cache.dispose();
    }
}
