/*
 * Base for scene objects that own components and a SceneModel composed from the display scene. The
 * constructor registers a default z-index and composes the model, update hands each frame to the
 * model, and the visibility callbacks fade the model's alpha. detach unregisters components before
 * removing the model. Subclasses supply the dimension data and the furniture presentation hooks.
 */
package visualization.scene;

import animation.Fades;

import app.selection2.TicketListenerRegistry;

import component.Component;
import components.ComponentMessage;
import component.ComponentOwner;
import component.ComponentParent;
import components.ComponentSystem;

import bounds.DimensionTracker;

import furniture.Accessory2;
import furniture.Furniture2;

import graphics.FrameContext;

import lifecycle.Lifecycle;

import vecmath.Vector32;

import position.PositionKey;

import selection.ComponentType;
import selection.Selectable;

import collections.Array2;

import views.ViewKeys;

import visualization.display.DisplayScene;
import visualization.display.RenderLayers;
import visualization.model.SceneModel;

import java.util.Map;

public abstract class SceneObject
    extends ComponentOwner
    implements Lifecycle, TicketListenerRegistry.TicketListener {

    public final SceneModel model;

    // Keeps a single digit after the decimal point.
    public static String formatFloat(float value) {
        // The cut truncates and does not round: 12.99 gives "12.9" and 3.0 gives "3.0". NaN and
        // Infinity contain no point and pass through unchanged.
        String floatValue = Float.toString(value);
        if (floatValue.indexOf('.') != -1) {
            floatValue = floatValue.substring(0, floatValue.indexOf('.') + 2);
        }

        return floatValue;
    }

    public SceneObject(ComponentParent parent, DisplayScene displayScene) {
        super(null);
        // Every scene object starts on the DEFAULT render layer.
        ComponentSystem.register(this, new ComponentMessage.ZIndexMessage(RenderLayers.DEFAULT));

        model = displayScene.composer.compose(displayScene);
    }

    public void update(FrameContext frameContext) {
        // The model does the per-frame work and is given this object along with the frame context.
        this.model.update(frameContext, this);
    }

    @Override
    public void onShow() {
        // Fades alpha to 1 over 0.2; onHide and onDismiss fade it to 0 over the same duration.
        Fades.fadeTo(this.model, 0.2F, 1.0F);
    }

    @Override
    public void onHide() {
        Fades.fadeTo(this.model, 0.2F, 0.0F);
    }

    public void detach() {
        ComponentSystem.unregister(this);
        // Skips removal when the composer returned no model.
        if (model != null) {
            model.remove();
        }
    }

    public void setDimensionText(Vector32 size, String unit) {
        // Each axis is shown with one truncated decimal, and all three share the same unit symbol.
        model.setDimensionLabels(formatFloat(size.x), formatFloat(size.y), formatFloat(size.z), unit);
    }

    public abstract DimensionTracker getDimension();
    public abstract Array2<DimensionTracker.DimensionChange> getDimensionSource(FrameContext frameContext);

    public abstract void collectPresentations(Map<Furniture2, Array2<Accessory2>> out);
    public abstract void applyPart(Furniture2 furniture, Accessory2 accessory, boolean visible);

    @Override
    public void onDismiss() {
        Fades.fadeTo(this.model, 0.2F, 0.0F);
    }

    @Override
    public void addNewComponent(Component component) {
        super.addNewComponent(component);
        // After the base class has added it, a selectable component starts deselected, and view
        // and label components are refreshed once.
        if (component.getType() == ComponentType.SELECTABLE) {
            ((Selectable)component).setSelected(false);
        } else if (component.getType() == ViewKeys.VIEW) {
            component.refresh();
        } else if (component.getType() == PositionKey.LABEL) {
            component.refresh();
        }

    }
}
