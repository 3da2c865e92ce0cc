/*
 * An RxJava consumer that, for each furniture received, asks the shared Configurator to read that
 * furniture's configuration by id in clean-load mode, tracking work in the given subscriptions and
 * reporting failures to onError.
 */
package app.configuration2;

import com.talrerel.osmose.core.model.objects.server.CategoryChild;
import com.talrerel.osmose.core.model.objects.server.Furniture;

import io.reactivex.rxjava3.functions.Consumer;
import q7.ConfigurationStore;

/**
 *  This class reads the configuration of the received furniture.
 */
public final class ConfigurationLoadConsumer implements Consumer {
	public final int kind;
	public final DisposableManager subscriptions;
	public final Consumer onError;

	public ConfigurationLoadConsumer(
			final DisposableManager subscriptions,
			final Consumer onError,
			final int kind) {
		this.kind = kind;
		this.subscriptions = subscriptions;
		this.onError = onError;
	}

	@Override
	public final void accept(final Object o) {
		// A value that is not a Furniture fails here with a ClassCastException before any
		// configuration is read.
		final CategoryChild createdFurniture = (Furniture) o;
		Configurator.INSTANCE.readConfiguration(
				subscriptions,
				createdFurniture.id(),
				null,
				ConfigurationStore.LoadMode.CLEAN_LOAD_CONFIG,
				onError);
	}
}
