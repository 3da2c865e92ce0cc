package app.splashscreen;

import android.view.View;

public final class ClickDelegate implements View.OnClickListener {

	public final int kind;
	public final CatalogAccessController owner;

	@Override
	public final void onClick(View view) {
		// Every kind calls finish with the same argument, so kind does not change behavior.
		switch (this.kind) {
			case 0:
				CatalogAccessController controller = this.owner;
				controller.finish(null);
				break;
			default:
				CatalogAccessController controllerInstance = this.owner;
				controllerInstance.finish(null);
		}
	}

	public ClickDelegate(final CatalogAccessController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
}
