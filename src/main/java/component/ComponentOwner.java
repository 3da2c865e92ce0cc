package component;

import com.badlogic.gdx.utils.IntMap;

import components.Entity;

/**
 * An entity that keeps its components by id. A {@link Component} set on it goes through
 * addNewComponent, which subclasses extend to configure what they receive.
 */
public abstract class ComponentOwner implements Entity, ComponentParent {

    public final ComponentParent parent;
    private final IntMap<Object> components = new IntMap<>();

    public ComponentOwner(ComponentParent parent) {
        this.parent = parent;
    }

    /** Attaches the component under its type. */
    public void addNewComponent(Component component) {
        components.put(component.getType(), component);
    }

    @Override
    public boolean hasComponent(int id) {
        return components.containsKey(id);
    }

    @Override
    public Object getComponent(int id) {
        return components.get(id);
    }

    @Override
    public void setComponent(int id, Object component) {
        if (component instanceof Component && ((Component) component).getType() == id) {
            addNewComponent((Component) component);
        } else {
            components.put(id, component);
        }
    }

    @Override
    public Object removeComponent(int id) {
        return components.remove(id);
    }
}
