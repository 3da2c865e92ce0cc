package transformsystem;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import transform.TransformKey;

/**
 * The system of local transforms. Every scene node makes its own TransformComponent under
 * TransformKey.ID when it is built, so this system takes no config of its own: it only names the
 * key, for the systems that require it.
 */
public class TransformComponentSystem extends ComponentMessage {

    private static final int[] REQUIRED_COMPONENTS = {};

    public final ComponentSystem registry;

    public TransformComponentSystem(ComponentSystem registry) {
        this.registry = registry;
    }

    @Override
    public boolean accepts(Entity entity, ZIndexMessage componentConfig) {
        return false;
    }

    @Override
    public int[] getComponentTypes() {
        return REQUIRED_COMPONENTS;
    }

    @Override
    public int getComponentId() {
        return TransformKey.ID;
    }

    @Override
    public ComponentInstance createInstance(Entity entity, ZIndexMessage componentConfig) {
        throw new Error.Failure("Transform components are made by their scene nodes");
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
