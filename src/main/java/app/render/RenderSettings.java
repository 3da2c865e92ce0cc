package app.render;

/** The settings a view of a render input is made with. */
public class RenderSettings {
}
