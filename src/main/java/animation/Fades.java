package animation;

import visualization.model.SceneModel;

/**
 * Fades of scene models: the model's opacity moves to the target over the duration, one frame
 * at a time (SceneModel.update).
 */
public final class Fades {

    private Fades() {
    }

    public static void fadeTo(SceneModel model, float duration, float opacity) {
        model.targetOpacity = opacity;
        model.fadeSpeed = duration > 0f ? Math.abs(opacity - model.opacity) / duration : 0f;
        if (duration <= 0f) {
            model.opacity = opacity;
        }
    }
}
