package modularsystem;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import transform.TransformKey;

/**
 * The system of the modules of a modular furniture. A module is a scene node of its furniture and
 * moves with its transform, so the system takes no config of its own and requires the transform.
 */
public class ModularComponentSystem extends ComponentMessage {

    private static final int[] REQUIRED_COMPONENTS = {TransformKey.ID};

    public final ComponentSystem registry;

    public ModularComponentSystem(ComponentSystem registry) {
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
        throw new Error.Failure("Modules are made with their modular furniture");
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
    }
}
