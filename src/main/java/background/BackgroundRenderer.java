package background;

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
