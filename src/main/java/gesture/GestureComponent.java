package gesture;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import events.EventDispatcher;

/**
 * The engine service that hands gesture events (GestureEvent) to its listeners; registered with
 * ComponentSystem under KEY. It gives entities no component.
 */
public class GestureComponent extends ComponentMessage {

    public static final int KEY = ComponentSystem.register(registry -> new GestureComponent());

    public final EventDispatcher<GestureEvent> listeners = EventDispatcher.create();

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
        return KEY;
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
