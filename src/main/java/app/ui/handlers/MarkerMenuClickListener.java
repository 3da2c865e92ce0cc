package app.ui.handlers;

import android.view.View;

import callbacks.Callback;

/**
 * Click listener that runs a captured action, such as closing the marker menu.
 */
public final class MarkerMenuClickListener implements View.OnClickListener {
  /**
   * Has no effect on behavior, because every branch invokes the same action.
   */
  public final int kind;
  public final Callback action;

  public MarkerMenuClickListener(final Callback action, final int kind) {
    this.kind = kind;
    this.action = action;
  }

  /**
   * The clicked view is ignored. Each kind just runs the captured callback.
   */
  @Override public final void onClick(final View view) {
    switch (kind) {
      case 0:
        {
          final Callback action = this.action;
          action.invoke();
          return;
        }
      case 1:
        {
          final Callback action = this.action;
          action.invoke();
          return;
        }
      default:
        {
          final Callback action = this.action;
          action.invoke();
        }
    }
  }
}
