package components;

/** Something that holds components, by component id. */
public interface Entity {

    boolean hasComponent(int id);

    Object getComponent(int id);

    void setComponent(int id, Object component);

    Object removeComponent(int id);
}
