package overlay;

import components.ComponentInstance;
import components.Entity;
import shape.Size2;

/** A component drawn on the overlay at a screen position, kept under PositionKey.ID. */
public class PositionComponent implements ComponentInstance {

    public final Entity entity;
    public float x;
    public float y;
    private final Size2 size = new Size2();

    public PositionComponent(Entity entity) {
        this.entity = entity;
    }

    /** Its size on screen in pixels (width and height), kept by what draws it. */
    public Size2 getSize() {
        return size;
    }

    public void setScreenPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public int getComponentId() {
        return PositionKey.ID;
    }

    @Override
    public void dispose() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onRender() {
    }

    @Override
    public void onDispose() {
    }
}
