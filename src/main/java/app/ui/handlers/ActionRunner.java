package app.ui.handlers;

import callbacks.Callback;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import viewport.ViewportEvent;

/**
 * runs an action on a viewport event.
 */
public final class ActionRunner implements ViewportEvent {
  /**
   * Every kind behaves the same way: the captured action runs when the viewport event completes.
   */
  public final int kind;
  public final Callback action;

  public ActionRunner(final Callback action, final int kind) {
    this.kind = kind;
    this.action = action;
  }

  @Override public final void onComplete() {
    switch (kind) {
      case 0:
        {
          final Callback function0 = action;
          final VisualizationScreen.Companion companion = VisualizationScreen.companion;
          function0.invoke();
          return;
        }
      default:
        final Callback function0 = action;
        final VisualizationScreen.Companion companion = VisualizationScreen.companion;
        function0.invoke();
    }
  }
}
