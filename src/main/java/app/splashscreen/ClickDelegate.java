package app.splashscreen;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {

	public final int kind;
	public final CatalogAccessController owner;

	@Override
	public final void onClick(View view) {
		// Every kind calls finishOf with the same arguments, so kind does not change behavior.
		switch (this.kind) {
			case 0:
				CatalogAccessController controller = this.owner;
				CatalogAccessController.finishOf(controller, null, 1, null);
				break;
			default:
				CatalogAccessController controllerInstance = this.owner;
				CatalogAccessController.finishOf(controllerInstance, null, 1, null);
		}
	}

	public ClickDelegate(final CatalogAccessController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
}
