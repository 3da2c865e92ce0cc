package actions;

import com.badlogic.gdx.utils.Disposable;

/** A behaviour of the camera (rotating, orbiting, zooming, panning, resetting), disposed with it. */
public interface Updatable extends Disposable {
}
