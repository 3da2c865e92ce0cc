package app.meshes;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.graphics.TextureAsset;
import components.Entity;
import overlay.PositionComponent;

/**
 * An image drawn on the overlay at a screen position (kept under PositionKey.POSITION), such as a
 * dimension display's flip handle.
 */
public class MeshComponent extends PositionComponent {

    public Drawable drawable;

    public MeshComponent(Entity entity) {
        super(entity);
    }

    /** What the component draws: one texture. */
    public static class MeshData {
        public final TextureAsset texture;

        public MeshData(TextureAsset texture) {
            this.texture = texture;
        }

        public static Drawable toDrawable(MeshData data) {
            return new TextureRegionDrawable(new TextureRegion(data.texture.texture));
        }
    }
}
