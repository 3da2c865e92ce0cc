package furniture;

import com.badlogic.gdx.math.Vector2;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;

import app.graphics.TextureAsset;
import bounds.DimensionTracker;
import primitives.RectData;
import vecmath.Vector32;
import views.ViewComponent;
import views.ViewKeys;
import visualization.display.RenderLayers;

/**
 * A textured label lying in a plane: a rectangle of width by height centred on the position and
 * facing the normal (FORWARD for a wall dimension, UP for a floor one), drawn with the texture.
 */
public class Navigator extends SimpleObj {
    public final RectData.TexturedRectData rect = new RectData.TexturedRectData();

    public Navigator(BasicObj parent, Vector32 normal, Vector32 position, float width, float height,
                     TextureAsset texture, String name) {
        super(parent);
        setName(name);
        // The rectangle's first axis is x; the second is the plane's other axis: y for a wall
        // (normal FORWARD), z for the floor (normal UP).
        Vector32 across = new Vector32(1f, 0f, 0f);
        Vector32 along = Math.abs(normal.y) > 0.5f ? new Vector32(0f, 0f, -1f) : new Vector32(0f, 1f, 0f);
        float x = width / 2f;
        float y = height / 2f;
        rect.id = name;
        rect.depthTest = true;
        rect.normal.set(normal);
        rect.corners[0].set(position).mulAdd(across, -x).mulAdd(along, -y);
        rect.corners[1].set(position).mulAdd(across, x).mulAdd(along, -y);
        rect.corners[2].set(position).mulAdd(across, x).mulAdd(along, y);
        rect.corners[3].set(position).mulAdd(across, -x).mulAdd(along, y);
        rect.textureRef = new RectData.TextureRef(texture, new Vector2(0f, 0f), new Vector2(1f, 1f));
        rect.blended = true;
        DimensionTracker box = new DimensionTracker();
        for (Vector32 corner : rect.corners) {
            box.include(corner);
        }
        setObjectBoundingBox(box);
        ViewComponent view = new ViewComponent(this, RenderLayers.DIMENSIONS);
        view.renderable = rect;
        setComponent(ViewKeys.VIEW, view);
    }
}
