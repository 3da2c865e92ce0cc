package com.talrerel.osmose.android.activities.fragments.visualization;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrerel.osmose.android.stresslessconsumers.R;
import com.talrerel.osmose.android.util.AnimationType;

import base.BaseFragment2;
import helpers.ViewAnimator;

/**
 * The AR side of the visualization: over the camera view, a center view with two guides and the
 * hint of the current AR marker state.
 */
public class VisualizationFragment extends BaseFragment2 {
  public static final Companion companion = new Companion();

  /** The center view; null while the fragment has no view. */
  public VisualizationState centerView;

  public static final class Companion {
    private Companion() {
    }
  }

  /** The states of the AR marker, each with the hint it shows (0: none). */
  public enum ArMarkerState {
    EMPTY(0),
    AR_MARKER_SEARCH(R.string.ar_marker_search),
    AR_MARKER_INITIALIZING(R.string.ar_marker_initializing),
    AR_MARKERLESS_INIT(R.string.ar_markerless_init),
    AR_MARKERLESS_NEEDS_CLICK(R.string.ar_markerless_needs_click),
    AR_NEEDS_FURNITURE(R.string.ar_needs_furniture),
    WHITEPAGE_CAMERA(R.string.whitepage_camera),
    WHITEPAGE_EDITION_STEP1(R.string.whitepage_edition_step1),
    WHITEPAGE_EDITION_STEP2(R.string.whitepage_edition_step2);

    public final int hint;

    ArMarkerState(final int hint) {
      this.hint = hint;
    }
  }

  /** The center view's guides and hint, and the marker state they show. */
  public static final class VisualizationState {
    public ArMarkerState markerState = ArMarkerState.EMPTY;
    private final View primaryGuide;
    private final View secondaryGuide;
    private final TextView guideText;

    public VisualizationState(final View root) {
      primaryGuide = root.findViewById(R.id.visualization_primary_guide);
      secondaryGuide = root.findViewById(R.id.visualization_secondary_guide);
      guideText = root.findViewById(R.id.visualization_guide_text);
    }

    public View primaryGuide() {
      return primaryGuide;
    }

    public View secondaryGuide() {
      return secondaryGuide;
    }

    public TextView guideText() {
      return guideText;
    }

    /** Shows the hint of [state]; the guides only show while a marker initializes. */
    public void showState(final Activity activity, final ArMarkerState state) {
      markerState = state;
      if (state.hint == 0) {
        guideText.setVisibility(View.GONE);
      } else {
        guideText.setText(activity.getString(state.hint));
        guideText.setVisibility(View.VISIBLE);
      }
      if (state != ArMarkerState.AR_MARKER_INITIALIZING) {
        primaryGuide.setVisibility(View.GONE);
        secondaryGuide.setVisibility(View.GONE);
      }
    }
  }

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.fragment_visualization_ar, container, false);
    centerView = new VisualizationState(view);
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    centerView = null;
  }

  /**
   * A marker starts initializing, [markerY] above and [markerZ] in front of the furniture's
   * origin: the guides fade in until the camera is far enough and upright.
   */
  public void onMarkerInitializing(final double markerY, final double markerZ) {
    if (centerView == null) return;
    ViewAnimator.factory.animate(centerView.primaryGuide(), AnimationType.ALPHA_IN).start();
    ViewAnimator.factory.animate(centerView.secondaryGuide(), AnimationType.ALPHA_IN).start();
  }
}
