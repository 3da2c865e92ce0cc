package app.reactive;

import com.talrerel.osmose.core.model.objects.runtime.Configuration;

import app.configuration2.Configurator;
import app.configuration2.DisposableManager;
import io.reactivex.rxjava3.functions.Consumer;
import q7.ConfigurationStore;

/**
 * The constructor picks the kind: 0 opens each read configuration in the configurator with the
 * load mode it was given; 1 hands a configuration whose predefined project was downloaded on to
 * the next step, and its failure to the error callback.
 */
public final class ConfigurationConsumer implements Consumer<Configuration> {
    public final int kind;
    public final DisposableManager subscriptions;
    public final ConfigurationStore.LoadMode loadMode;
    public final Consumer<Configuration> onSuccess;
    public final Consumer<Throwable> onError;

    public ConfigurationConsumer(
            final DisposableManager subscriptions,
            final ConfigurationStore.LoadMode loadMode,
            final Consumer<Throwable> onError) {
        this.kind = 0;
        this.subscriptions = subscriptions;
        this.loadMode = loadMode;
        this.onSuccess = null;
        this.onError = onError;
    }

    public ConfigurationConsumer(
            final Consumer<Configuration> onSuccess,
            final Configuration configuration,
            final Consumer<Throwable> onError) {
        this.kind = 1;
        this.subscriptions = null;
        this.loadMode = null;
        this.onSuccess = onSuccess;
        this.onError = onError;
    }

    @Override
    public void accept(final Configuration configuration) throws Throwable {
        switch (kind) {
            case 0:
                Configurator.INSTANCE.openConfiguration(subscriptions, configuration, loadMode, onError);
                return;
            default:
                try {
                    onSuccess.accept(configuration);
                } catch (final Exception e) {
                    onError.accept(e);
                }
        }
    }
}
