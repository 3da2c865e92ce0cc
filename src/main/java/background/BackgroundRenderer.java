package background;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;

import geometry.Matrix;

/**
 * What is drawn behind the 3D scene: the camera image, or a 3D background scene drawn with the
 * view and projection of the main camera.
 */
public class BackgroundRenderer {

    public enum RenderType {
        BACKGROUND_CAMERA_RENDER,
        BACKGROUND_3D_RENDER
    }

    public final Matrix view = new Matrix();
    public final Matrix projection = new Matrix();
    public RenderType renderType = RenderType.BACKGROUND_CAMERA_RENDER;
    public final Scene3d scene3d = new Scene3d();
    /** The colours of the background's top and bottom edges (a vertical gradient) behind the scene. */
    public final com.badlogic.gdx.graphics.Color topColor = new com.badlogic.gdx.graphics.Color();
    public final com.badlogic.gdx.graphics.Color bottomColor = new com.badlogic.gdx.graphics.Color();
    /** The horizontal bands the gradient is cleared in, bottom first. */
    public static final int BANDS = 16;
    private final com.badlogic.gdx.graphics.Color band = new com.badlogic.gdx.graphics.Color();

    /** Clears the frame of the given size with the gradient, from the bottom colour up to the top one. */
    public void draw(int width, int height) {
        Gdx.gl.glEnable(GL20.GL_SCISSOR_TEST);
        for (int i = 0; i < BANDS; i++) {
            band.set(bottomColor).lerp(topColor, i / (BANDS - 1f));
            Gdx.gl.glScissor(0, height * i / BANDS, width, height * (i + 1) / BANDS - height * i / BANDS);
            Gdx.gl.glClearColor(band.r, band.g, band.b, band.a);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        }
        Gdx.gl.glDisable(GL20.GL_SCISSOR_TEST);
    }

    /** The 3D background: drawn again at refresh once invalidated (its matrices changed). */
    public static class Scene3d {
        private boolean valid;
        /** Counts the redraws; the frame redraws the background when it changes. */
        public int version;

        public void invalidate() {
            valid = false;
        }

        public void refresh() {
            if (!valid) {
                version++;
                valid = true;
            }
        }
    }
}
