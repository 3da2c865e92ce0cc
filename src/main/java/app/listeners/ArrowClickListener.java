/*
 * A click listener forwarding to an ArrowBar listener: kind 0 calls onNext, any other kind calls
 * onPrevious.
 */
package app.listeners;

import android.view.View;

public final class ArrowClickListener implements View.OnClickListener {
	public final int kind;
	public final ArrowBar.ArrowListener listener;

	public ArrowClickListener(final ArrowBar.ArrowListener listener, final int kind) {
		this.kind = kind;
		this.listener = listener;
	}

	/**
	 * The clicked view is ignored; only kind decides the call.
	 */
	@Override
	public final void onClick(final View view) {
		switch (kind) {
			case 0:
				listener.onNext();
				return;
			default:
				listener.onPrevious();
				return;
		}
	}
}
