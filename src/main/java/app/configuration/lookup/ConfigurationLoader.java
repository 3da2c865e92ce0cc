/*
 * RxJava mapping function that casts its input to Long, then fetches from the data-layer singleton
 * the configuration for the id fixed at construction.
 */
package app.configuration.lookup;

import datalayer.DataLayerManager;

import io.reactivex.rxjava3.functions.Function;

public final class ConfigurationLoader implements Function {

    public final long configurationId;

    public ConfigurationLoader(long j) {
        this.configurationId = j;
    }

    @Override // Function
    public final Object apply(Object obj) {
        Long l = (Long) obj;
        return DataLayerManager.companion.getInstance().fetchConfiguration(this.configurationId);
    }
}
