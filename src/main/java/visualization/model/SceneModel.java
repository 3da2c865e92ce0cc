package visualization.model;

import com.badlogic.gdx.Gdx;

import component.ComponentOwner;
import graphics.FrameContext;
import visualization.display.DisplayScene;

/**
 * The drawn part of a scene item, composed from a {@link DisplayScene}: the texts of its
 * dimension labels (x, y, z and unit) and its opacity, which fades toward a target over a
 * duration (animation.Fades).
 */
public class SceneModel {
    public final DisplayScene scene;
    public final String[] labels = {"", "", ""};
    public String unit = "";
    public float opacity = 1f;
    public float targetOpacity = 1f;
    /** Opacity change per second while fading. */
    public float fadeSpeed;
    public boolean removed;

    public SceneModel(DisplayScene scene) {
        this.scene = scene;
    }

    /** Advances the fade by the frame's time. */
    public void update(FrameContext frameContext, ComponentOwner owner) {
        if (opacity == targetOpacity) {
            return;
        }
        float step = fadeSpeed * Gdx.graphics.getDeltaTime();
        if (step <= 0f || Math.abs(targetOpacity - opacity) <= step) {
            opacity = targetOpacity;
        } else {
            opacity += Math.signum(targetOpacity - opacity) * step;
        }
    }

    public void setDimensionLabels(String x, String y, String z, String unit) {
        labels[0] = x;
        labels[1] = y;
        labels[2] = z;
        this.unit = unit;
    }

    public void remove() {
        removed = true;
    }
}
