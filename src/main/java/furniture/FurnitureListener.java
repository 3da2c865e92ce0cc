package furniture;

import app.engine.VisualizationEngine;
import events.Callback;
import gesture.GestureEvent;
import transform.TransformComponent;

/**
 * kind picks what target is told: 0 a Furniture2 whose world origin follows its transform, 1 the
 * engine that gets the gesture events (it locks the camera while a gesture on a furniture runs),
 * 2 the POI view controller that refreshes its placement view when the POI selection changes.
 */
public final class FurnitureListener
    implements TransformComponent.Listener, Callback<Object>, callback.Callback<app.poi.PoiSelection> {
    public final int kind;
    public final Object target;

    public FurnitureListener(final Furniture2 target) {
        kind = 0;
        this.target = target;
    }

    public FurnitureListener(final VisualizationEngine target) {
        kind = 1;
        this.target = target;
    }

    public FurnitureListener(final qb.ViewController target) {
        kind = 2;
        this.target = target;
    }

    @Override
    public void onTransformChanged(final TransformComponent component) {
        Furniture2.applyTransformTo((Furniture2) target, component.transform);
    }

    @Override
    public void handle(final Object event) {
        switch (kind) {
            case 1:
                VisualizationEngine.forwardCameraUpdate((VisualizationEngine) target, (GestureEvent) event);
                break;
            case 2:
                onSelection((app.poi.PoiSelection) event);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelection(final app.poi.PoiSelection selection) {
        qb.ViewController.onSelectionChanged((qb.ViewController) target, selection);
    }
}
