/*
 * A click listener whose kind picks its behaviour: 0 and 1 run the optional primary action, 2
 * toggles the panel's expanded flag and fades its content out, and any other value runs the
 * secondary action, which must be set.
 */
package app.panel;

import android.view.View;

import com.talrerel.osmose.android.util.AnimationType;

import helpers.ViewAnimator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PanelClickListener implements View.OnClickListener {
	public final int kind;
	public final Panels.Panel panel;

	public PanelClickListener(final Panels.Panel panel, final int kind) {
		this.kind = kind;
		this.panel = panel;
	}

	@Override
	public final void onClick(final View view) {
		switch (kind) {
			case 0: {
				final Function0 action = panel.primaryAction;
				if (action != null) {
					action.invoke();
				}
				return;
			}
			case 1: {
				final Function0 action = panel.primaryAction;
				if (action != null) {
					action.invoke();
				}
				return;
			}
			case 2: {
				// XOR with true flips the flag, so each click alternates expanded and collapsed.
				panel.expanded ^= true;
				// Passing null clears every pending callback and message on the panel's handler,
				// so work queued before this toggle does not run.
				panel.handler.removeCallbacksAndMessages(null);
				// Freeze the current height before animating the content out
				panel.content().getLayoutParams().height = panel.content().getHeight();
				panel.refresh(true);
				final ViewAnimator animator = ViewAnimator.Companion.of(panel.content(), AnimationType.ALPHA_OUT);
				animator.hideAfter = true;
				// PanelCollapseListener runs once the fade-out ends; hideAfter hides the content
				// at that point.
				animator.onEnd = new PanelCollapseListener(panel);
				animator.start();
				return;
			}
			default: {
				final Function0 action = panel.secondaryAction;
				// A missing secondary action throws a NullPointerException here instead of being
				// skipped like the primary action.
				Intrinsics.checkNotNull(action);
				action.invoke();
				return;
			}
		}
	}
}
