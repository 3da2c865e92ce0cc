package scene;

import app.events.EventListener;
import collections.Array2;
import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;

/**
 * The engine service that tells its listeners when the scene is hidden or shown again; registered
 * with ComponentSystem under DEFAULT. It gives entities no component.
 */
public class SceneComponent extends ComponentMessage {

    public static final int DEFAULT = ComponentSystem.register(registry -> new SceneComponent());

    public final Array2<EventListener<SceneEvent>> listeners = new Array2<>(4);

    @Override
    public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
        return false;
    }

    @Override
    public int[] getComponentTypes() {
        return new int[0];
    }

    @Override
    public int getComponentId() {
        return DEFAULT;
    }

    @Override
    public ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig) {
        return null;
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
