/*
 * Maps an AR display state onto the marker state shown by the visualization fragment's center
 * view, as a Runnable so the update can be posted and run later. Each case reads owner.centerView
 * at run time and throws IllegalStateException when it is null, so the center view must exist
 * before this runs. The markerless flag picks between markerless and marker variants for searching
 * and initializing, and only marker-based initialization also notifies the fragment with an
 * offset.
 */
package app.ui.handlers;

import android.app.Activity;

import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationFragment;
import app.configurator3.ConfiguratorApp;
import app.configurator.controller.ArDisplayController;

/**
 * Updates the center view of the visualization according to the AR state.
 */
public final class ArStateUpdater implements Runnable {
  public final ArDisplayController.ArState userContext;
  public final VisualizationFragment owner;
  public final Activity activity;
  /**
   * True for markerless tracking; it is consulted only in the AR_SEARCHING and AR_INITIALIZING
   * cases and has no effect on the others.
   */
  public final boolean markerless;

  public ArStateUpdater(
      final ArDisplayController.ArState userContext,
      final VisualizationFragment owner,
      final Activity activity,
      final boolean markerless) {
    this.userContext = userContext;
    this.owner = owner;
    this.activity = activity;
    this.markerless = markerless;
  }

  @Override public final void run() {
    final ArDisplayController.ArState userContext = this.userContext;
    final VisualizationFragment owner = this.owner;
    final Activity activity = this.activity;
    final boolean markerless = this.markerless;
    switch (userContext) {
      // Searching shows AR_MARKERLESS_INIT when markerless is true, so markerless search and
      // markerless initialization look the same; otherwise it shows AR_MARKER_SEARCH.
      case AR_SEARCHING:
        VisualizationFragment.VisualizationState centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(activity,
              markerless ? VisualizationFragment.ArMarkerState.AR_MARKERLESS_INIT
                  : VisualizationFragment.ArMarkerState.AR_MARKER_SEARCH);
        } else {
          // A missing center view is treated as an error rather than skipped, so the Runnable
          // fails instead of leaving the previous state on screen.
          throw new IllegalStateException("centerview");
        }
        break;
      case AR_INITIALIZING:
        // Markerless initialization only updates the view; the marker branch below also calls
        // onMarkerInitializing.
        if (markerless) {
          centerState = owner.centerView;
          if (centerState != null) {
            centerState.showState(activity, VisualizationFragment.ArMarkerState.AR_MARKERLESS_INIT);
          } else {
            throw new IllegalStateException("centerview");
          }
        } else {
          centerState = owner.centerView;
          if (centerState != null) {
            centerState.showState(
                activity, VisualizationFragment.ArMarkerState.AR_MARKER_INITIALIZING);
            // The furniture offset from the marker is read from the app when this runs, not when
            // the updater is built.
            final com.badlogic.gdx.math.Vector3 offset =
                ConfiguratorApp.companion.configuration().getDefaultToolbarPosition();
            // Only marker-based initialization notifies the fragment, passing the offset's y and z.
            owner.onMarkerInitializing(offset.y, offset.z);
          } else {
            throw new IllegalStateException("centerview");
          }
        }
        break;
      // The white-page camera state and both edition steps map one to one onto WHITEPAGE marker
      // states and ignore markerless.
      case WHITE_PAGE_CAMERA:
        centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(
              activity, VisualizationFragment.ArMarkerState.WHITEPAGE_CAMERA);
        } else {
          throw new IllegalStateException("centerview");
        }
        break;
      case WHITE_PAGE_EDITION_STEP1:
        centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(
              activity, VisualizationFragment.ArMarkerState.WHITEPAGE_EDITION_STEP1);
        } else {
          throw new IllegalStateException("centerview");
        }
        break;
      case WHITE_PAGE_EDITION_STEP2:
        centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(
              activity, VisualizationFragment.ArMarkerState.WHITEPAGE_EDITION_STEP2);
        } else {
          throw new IllegalStateException("centerview");
        }
        break;
      // AR_TRACKING_NEEDS_CLICK always maps to the markerless needs-click state, even when
      // markerless is false.
      case AR_TRACKING_NEEDS_CLICK:
        centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(
              activity, VisualizationFragment.ArMarkerState.AR_MARKERLESS_NEEDS_CLICK);
        } else {
          throw new IllegalStateException("centerview");
        }
        break;
      case AR_NEEDS_FURNIURE:
        centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(
              activity, VisualizationFragment.ArMarkerState.AR_NEEDS_FURNITURE);
        } else {
          throw new IllegalStateException("centerview");
        }
        break;
      // Every state not listed above, whatever the markerless flag, falls through to the EMPTY
      // marker state.
      default:
        centerState = owner.centerView;
        if (centerState != null) {
          centerState.showState(
              activity, VisualizationFragment.ArMarkerState.EMPTY);
        } else {
          throw new IllegalStateException("centerview");
        }
    }
  }
}
