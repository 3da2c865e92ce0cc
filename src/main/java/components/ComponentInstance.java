package components;

/** A component made by a system for one entity. */
public interface ComponentInstance {

    int getComponentId();

    void dispose();

    /** Once a frame, or when the system is refreshed. */
    void onUpdate();

    void onRender();

    /** When the component leaves its entity. */
    void onDispose();
}
