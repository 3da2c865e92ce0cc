package components;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

/**
 * The registry of component systems, shared by the whole 3D engine. A system registers once and
 * gets its id; get(id) hands it out. A config added to an entity goes to the system its typeId
 * names, which makes the entity's component when it accepts the entity.
 */
public final class ComponentSystem {

    /** Makes a system once its registry exists. */
    public interface ComponentFactory {
        ComponentMessage create(ComponentSystem componentSystem);
    }

    public static final ComponentSystem instance = new ComponentSystem();

    /** Ids below this one are the fixed component keys (such as transform.TransformKey.ID). */
    private static final int FIRST_SYSTEM_ID = 16;

    private final IntMap<ComponentMessage> systems = new IntMap<>();
    private final Array<ComponentInstance> live = new Array<>();
    private int nextId = FIRST_SYSTEM_ID;

    private ComponentSystem() {
    }

    /** Registers the system the factory makes and returns its id. */
    public static synchronized int register(ComponentFactory factory) {
        int id = instance.nextId++;
        ComponentMessage system = factory.create(instance);
        instance.systems.put(id, system);
        system.onAttach();
        return id;
    }

    /** The system (an engine service) registered under the id, or null. */
    public static Object get(int id) {
        return instance.systems.get(id);
    }

    /** Gives the entity the component the config describes. */
    public static void addComponent(Entity entity, ComponentMessage.ZIndexMessage config) {
        ComponentMessage system = instance.systems.get(config.typeId);
        if (system == null) {
            throw new ComponentMessage.Error.Failure("No component system " + config.typeId);
        }
        if (!system.accepts(entity, config)) {
            return;
        }
        ComponentInstance component = system.createInstance(entity, config);
        Object previous = entity.getComponent(component.getComponentId());
        if (previous instanceof ComponentInstance) {
            release((ComponentInstance) previous);
        }
        entity.setComponent(component.getComponentId(), component);
        instance.live.add(component);
    }

    public static void add(Entity entity, ComponentMessage.ZIndexMessage config) {
        addComponent(entity, config);
    }

    public static void register(Entity entity, ComponentMessage.ZIndexMessage config) {
        addComponent(entity, config);
    }

    /** Takes every component made by a system from the entity. */
    public static void unregister(Entity entity) {
        for (int i = instance.live.size - 1; i >= 0; i--) {
            ComponentInstance component = instance.live.get(i);
            if (entity.getComponent(component.getComponentId()) == component) {
                entity.removeComponent(component.getComponentId());
                release(component);
            }
        }
    }

    public static void clear(Entity entity) {
        unregister(entity);
    }

    private static void release(ComponentInstance component) {
        instance.live.removeValue(component, true);
        component.onDispose();
        component.dispose();
    }

    /** Brings every live component up to date (the entity is ignored: all of them are). */
    public void refresh(Entity entity) {
        for (int i = 0; i < live.size; i++) {
            live.get(i).onUpdate();
        }
    }
}
