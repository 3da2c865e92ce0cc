package effects;

import com.badlogic.gdx.utils.Array;

import components.ComponentInstance;
import components.ComponentMessage;
import components.ComponentSystem;
import components.Entity;

/**
 * The effect service of the engine: the outline of the effect drawn over the view, point by point
 * (ParameterizedCommand applies each point). Registered once under KEY; it makes no components of
 * its own.
 */
public final class EffectComponent extends ComponentMessage {

    public static final int KEY = ComponentSystem.register(system -> new EffectComponent());

    /** The points applied so far, in order. */
    public final Array<Effect> outline = new Array<>();

    private EffectComponent() {
    }

    public void apply(Effect effect) {
        outline.add(effect);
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
        throw new Error.Failure("The effect service makes no components");
    }

    @Override
    public void onAttach() {
    }

    @Override
    public void onDetach() {
        outline.clear();
    }
}
