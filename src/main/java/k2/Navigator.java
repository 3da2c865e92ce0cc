package k2;

import aurelienribon.tweenengine.paths.Linear;

/**
 * The path of a camera tween through its waypoints: the tween engine's straight segments from one
 * point to the next, so an angle never overshoots a waypoint.
 */
public final class Navigator extends Linear {

    public final int kind;

    public Navigator(int kind) {
        this.kind = kind;
    }
}
