/*
 * Click listener that invokes its stored action once per click; all kind values lead to the same
 * call, so kind does not change behaviour.
 */
package app.ui.handlers;

import android.view.View;

import kotlin.jvm.functions.Function0;

/**
 * Click listener that runs a captured action, such as closing the marker menu.
 */
public final class MarkerMenuClickListener implements View.OnClickListener {
  public final int kind;
  public final Function0 action;

  public MarkerMenuClickListener(final Function0 action, final int kind) {
    this.kind = kind;
    this.action = action;
  }

  /**
   * The clicked view is not passed on; the action decides on its own what to close or run.
   */
  @Override public final void onClick(final View view) {
    switch (kind) {
      case 0:
        {
          final Function0 action = this.action;
          action.invoke();
          return;
        }
      case 1:
        {
          final Function0 action = this.action;
          action.invoke();
          return;
        }
      default:
        {
          final Function0 action = this.action;
          action.invoke();
        }
    }
  }
}
