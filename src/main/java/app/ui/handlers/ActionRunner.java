/*
 * Runs a stored callback when a viewport event completes; whatever the kind, onComplete invokes
 * the same action once, so kind never changes the outcome.
 */
package app.ui.handlers;

import kotlin.jvm.functions.Function0;
import com.talrerel.osmose.android.activities.fragments.visualization.VisualizationScreen;
import viewport.ViewportEvent;

/**
 * runs an action on a viewport event.
 */
public final class ActionRunner implements ViewportEvent {
  /**
   * Selects a switch branch in onComplete, but every value, including 0, leads to the same
   * invocation of action.
   */
  public final int kind;
  public final Function0 action;

  public ActionRunner(final Function0 action, final int kind) {
    this.kind = kind;
    this.action = action;
  }

  @Override public final void onComplete() {
    switch (kind) {
      case 0:
        {
          final Function0 function0 = action;
          final VisualizationScreen.Companion companion = VisualizationScreen.companion;
          function0.invoke();
          return;
        }
      default:
        final Function0 function0 = action;
        final VisualizationScreen.Companion companion = VisualizationScreen.companion;
        function0.invoke();
    }
  }
}
