/*
 * A consumer whose kind picks one of three roles: 0 refreshes the scene for a store state, 1
 * passes a configuration to the callback, and any other value passes a throwable to it.
 */
package app.configuration2;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import io.reactivex.rxjava3.functions.Consumer;
import q7.ConfigurationStore;

/**
 *  This class displays configuration states and forwards results or errors to the callback.
 */
public final class ResultConsumer implements Consumer {
	public final int kind;
	public final Consumer callback;

	public ResultConsumer(final Consumer callback, final int kind) {
		this.kind = kind;
		this.callback = callback;
	}

	@Override
	public final void accept(final Object o) throws Throwable {
		switch (kind) {
			case 0: {
				final ConfigurationStore state = (ConfigurationStore) o;
				// Only Exception is caught, so scene refresh failures go to the callback while an
				// Error still propagates out of accept.
				try {
					Configurator.INSTANCE.refreshScene(state);
				} catch (final Exception e) {
					callback.accept(e);
				}
				return;
			}
			case 1: {
				final Configuration configuration = (Configuration) o;
				callback.accept(configuration);
				return;
			}
			default: {
				final Throwable e = (Throwable) o;
				callback.accept(e);
				return;
			}
		}
	}
}
