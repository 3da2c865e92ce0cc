/*
 * Passes a value from accept to the shared CatalogAccessController, chosen by kind: kind 0 casts
 * it to a List of catalog accesses, and any other kind casts it to a Throwable and reports it as a
 * catalog error.
 */
package app.splashscreen;

import java.util.List;

import dh.f_2;

public final class ResultHandler implements f_2 {

	public final int kind;
	public final CatalogAccessController owner;

	@Override
	public final void accept(final Object value) {
		switch (this.kind) {
			case 0: {
				CatalogAccessController controller = this.owner;
				List catalogAccesses = (List) value;
				try {
					// Any Throwable raised while handling the list goes to onCatalogError instead
					// of leaving accept.
					CatalogAccessController.onCatalogAccesses(controller, catalogAccesses);
				} catch (Throwable e) {
					CatalogAccessController.onCatalogError(controller, e);
				}
				return;
			}
			default: {
				CatalogAccessController controller = this.owner;
				Throwable error = (Throwable) value;
				CatalogAccessController.onCatalogError(controller, error);
				return;
			}
		}
	}

	public ResultHandler(final CatalogAccessController owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}
}
