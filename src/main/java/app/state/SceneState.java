/*
 * Holds a scene's renderer, controllers, effects and visibility. init, run by the constructor,
 * builds a new renderer and one DefaultController that serves as both the current and the fallback
 * controller, initializing it after storing it.
 */
package app.state;

import app.controller.Controller;
import app.controller.DefaultController;
import app.effect.Effect;
import visualization.renderer.Renderer;

public class SceneState {
    public Controller controller;

    public Controller fallbackController;

    public Effect[] effects;

    public Effect activeEffect = null;

    public Renderer renderer;

    public boolean visible = true;

    public SceneState() {
        // init can be called again later to replace the renderer and controllers.
        init();
    }

    public void init() {
        renderer = new Renderer(0);
        DefaultController defaultController = new DefaultController();
        fallbackController = defaultController;
        controller = defaultController;
        defaultController.initialize();
    }
}
