/*
 * Fades the visualization screen's content view in or out and, when showing it, sets the title
 * from a string resource. Nothing happens unless the fragment is resumed when the Runnable
 * executes.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import helpers.ViewAnimator;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import com.talrerel.osmose.android.util.AnimationType;
import java.util.Objects;

/**
 * Handles animation of content view and title of the screen.
 */
public final class VisibilityAnimator implements Runnable {
  public final VisualizationScreen fragment;
  public final boolean visible;
  /**
   * String resource for the title; 0 clears the title text, and the value is ignored when visible
   * is false.
   */
  public final int textResId;

  public VisibilityAnimator(final VisualizationScreen fragment, final boolean visible, final int textResId) {
    this.fragment = fragment;
    this.visible = visible;
    this.textResId = textResId;
  }

  @Override public final void run() {
    final VisualizationScreen fragment = this.fragment;
    final boolean visible = this.visible;
    final int textResId = this.textResId;
    final VisualizationScreen.Companion companion = VisualizationScreen.companion;
    if (fragment.isResumed()) {
      if (visible) {
        final TextView titleView = fragment.titleView;
        Objects.requireNonNull(titleView);
        titleView.setText((textResId != 0) ? fragment.getString(textResId) : null);
      }
      final ViewAnimator.ViewAnimatorFactory factory = ViewAnimator.factory;
      final View view = fragment.contentView;
      // Throws NullPointerException if the content view has not been set while the fragment is
      // resumed.
      Objects.requireNonNull(view);
      final ViewAnimator animator = factory.create(view, visible ? AnimationType.ALPHA_IN : AnimationType.ALPHA_OUT);
      // Both fade directions use the same FastOutSlowIn easing.
      animator.setInterpolator(new FastOutSlowInInterpolator());
      animator.start();
    }
  }
}
