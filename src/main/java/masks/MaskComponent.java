package masks;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;
import holders.TextureHolder;

/**
 * The mask service of the engine: the mask texture drawn over the camera image (the areas the
 * user erased in the mask editor). Registered once under KEY; it makes no components of its own.
 */
public final class MaskComponent extends ComponentMessage {

    public static final int KEY = ComponentSystem.register(system -> new MaskComponent());

    /** The current mask. */
    public TextureHolder mask;

    private MaskComponent() {
    }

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
        throw new Error.Failure("The mask service makes no components");
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        if (mask != null) mask.dispose();
        mask = null;
    }
}
