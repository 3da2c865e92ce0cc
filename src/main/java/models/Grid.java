package models;

import com.talrerel.osmose.visualization.ralrivik.basics3d.model.BasicObj;
import com.talrerel.osmose.visualization.ralrivik.basics3d.model.SimpleObj;
import com.talrerel.osmose.visualization.ralrivik.interfaces.Model3D;

import components.ComponentMessage;
import components.ComponentSystem;
import rendering.GridRenderer;
import transform.Transform;
import vecmath.Vector32;
import views.ViewComponent;
import views.ViewKeys;
import visualization.display.RenderLayers;

/**
 * The placement grid shown while furniture is edited: a scene node whose view draws a
 * GridRenderer grid of the given size around its center, on the floor or upright for walls.
 */
public class Grid extends SimpleObj {

    public Grid(BasicObj parent, float size, Model3D.Orientation orientation, Vector32 center) {
        super(parent);
        ComponentSystem.register(this, new ComponentMessage.ZIndexMessage(RenderLayers.DEFAULT));
        final GridRenderer.Settings settings = new GridRenderer.Settings();
        settings.size = size;
        settings.center = center;
        final ViewComponent view = (ViewComponent) getComponent(ViewKeys.VIEW);
        view.renderable = settings;
        if (orientation == Model3D.Orientation.wall) {
            // Upright: the floor grid turned a quarter turn about X.
            view.transform.set(new Transform().rotate(Vector32.X_AXIS, 1.570795F));
        }
    }
}
