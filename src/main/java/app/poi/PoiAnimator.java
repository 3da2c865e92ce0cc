package app.poi;

import aurelienribon.tweenengine.TweenManager;
import gd.Ray;
import vecmath.Vector32;

/**
 * The POI engine's animation state: the tweens of the points (fades, focus), the occlusion ray
 * and the frame counter of the occlusion test, and a lock that keeps the camera still while the
 * engine is locked.
 */
public class PoiAnimator {
	public final TweenManager timeline = new TweenManager();
	public final Ray ray = new Ray(new Vector32(0.0F), new Vector32(0.0F));
	public int frameCounter;
	public final Blocker blocker = new Blocker();
	/** The POI options last handed to the renderer. */
	public PoiOptions options;

	/**
	 * Hands the current selection's options to the renderer. Nothing is done while the animator
	 * is locked.
	 */
	public void update(Object renderer, PoiOptions displayOptions) {
		if (!blocker.locked) {
			options = displayOptions;
		}
	}

	public static class Blocker {
		public boolean locked;
	}
}
